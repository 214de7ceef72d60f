/*
 * Static fields shared across screens: two promoted-app lists, plus the policy link, account link
 * and approval flag taken from the app-list reply. Helpers read network state and one
 * SharedPreferences file. The fields are plain statics with no locking, so readers see whatever
 * value was last assigned.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.model.AppList;

/**
 * App-wide state: the promoted app lists, the links and approval from the backend, and the app's
 * preferences.
 */
public class Common {
    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    public static String privacyPolicy;
    public static String accountLink;
    public static boolean isApproved;

    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo gives null, which counts as
        // offline.
        return info != null && info.isConnected();
    }

    private static SharedPreferences prefs(Context context) {
        // The file is named after the package, so all four helpers share one store. The getters
        // return "" or false for keys never written.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
