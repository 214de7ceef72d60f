/*
 * Requests the promoted-app JSON with Volley. On success it caches the raw reply, then copies the
 * policy link, account link, approval flag and seven ad ids from app_data into Common and the
 * preferences, and parses app_list. In every path the calling activity gets exactly one callback:
 * with the list, or with null when the request fails or any required field is missing. Fields read
 * before a failing one stay updated.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.parser;

import android.app.Activity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.model.AppList;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.utils.Common;

/**
 * Fetches the promoted apps from the backend, caches the reply for offline use and hands the list
 * to the screen that asked.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> appList, boolean isExitScreen);
    }

    // The activity is also the listener. On an error or an unreadable reply it gets null.
    public void SelectAllApps(Activity activity, boolean isExit) {
        // The cast throws ClassCastException at once if the activity does not implement
        // AppListListener, before any request is queued.
        AppListListener listener = (AppListListener) activity;
        StringRequest request = new StringRequest(SecureEnvironment.getString("api_apps"), response -> {
            ArrayList<AppList> list = null;
            try {
                JSONObject json = new JSONObject(response);
                // Saved as soon as the reply parses as JSON and before any field is read. A reply
                // that lacks app_data is therefore still cached while the listener gets null.
                Common.setPrefString(activity, isExit ? "exit_json" : "splash_json", response);
                JSONObject data = json.getJSONObject("app_data");
                Common.privacyPolicy = data.getString(SecureEnvironment.getString("privacy"));
                Common.accountLink = data.getString(SecureEnvironment.getString("account"));
                // Only the exact string "1" approves; any other value, such as "0" or "yes",
                // leaves isApproved false.
                Common.isApproved = "1".equals(data.getString(SecureEnvironment.getString("approve")));
                // Each key is mapped to a name through the settings, and that name is both the
                // field read from app_data and the preference key written. A missing field stops
                // the loop, and the ids saved before it remain.
                for (String key : new String[]{"fb_banner", "fb_inter", "fb_native", "admob_inter", "admob_native", "admob_banner", "admob_video"}) {
                    String name = SecureEnvironment.getString(key);
                    Common.setPrefString(activity, name, data.getString(name));
                }
                list = SetAppListPropertiesFromJSONArray(json.getJSONArray("app_list"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.OnAppListReceived(list, isExit);
        }, error -> listener.OnAppListReceived(null, isExit));
        Volley.newRequestQueue(activity).add(request);
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jsonArray) {
        ArrayList<AppList> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries that are not objects are skipped, and optString turns a missing name or link
            // into "". For example, [{"app_name":"A"}, 5] yields one entry named A with link "".
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                list.add(new AppList(item.optString("app_name"), item.optString("app_link")));
            }
        }
        return list;
    }
}
