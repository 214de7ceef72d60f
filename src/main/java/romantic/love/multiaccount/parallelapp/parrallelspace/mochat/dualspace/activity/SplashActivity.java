/*
 * Runs the launch screen. It registers the device with a backend once, asks for storage
 * permissions on Android 6.0 and later, and shows a horizontal row of listed apps plus a native
 * ad. The app list comes from AppListJSONParser when online, or is rebuilt from the JSON cached
 * under "splash_json" when offline; that cached JSON also restores the privacy link, account link,
 * approval flag and ad unit IDs. Results are written to Common's static splashAppList and
 * exitAppList, which ExitActivity also reads, so the splash can fill the exit list ahead of time.
 * Start waits for the virtual engine and then opens HomeActivity. Back opens ExitActivity with
 * request code 1010, and a RESULT_OK reply finishes this screen.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.lody.virtual.client.core.VirtualCore;
import com.u.securekeys.SecureEnvironment;

import io.virtualapp.VApp;
import io.virtualapp.abs.ui.VUiKit;
import io.virtualapp.home.FlurryROMCollector;
import io.virtualapp.home.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jonathanfinerty.once.Once;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.R;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.adapter.AppListAdapter;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.model.AppList;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.parser.AppListJSONParser;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.reciever.NetworkChangeReceiver;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.utils.Common;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {
    /**
     * Lets onRequestPermissionsResult tell its own storage request apart from any other.
     */
    private static final int REQ_CODE_STORAGE_PERMISSIONS = 111;
    private LinearLayout adView;
    private LinearLayout ivMore;
    private LinearLayout ivPrivacy;
    private LinearLayout ivRate;
    private LinearLayout ivStart;
    private LinearLayoutManager linearLayoutManager;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private AppListAdapter objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    private RecyclerView rvSpalshAppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        init();
        // "isToken" is set only after a response with status true. Until then registration is
        // tried again on every creation of this activity.
        if (!Common.getPrefBoolean(this, "isToken")) {
            RegisterToken();
        }
        // Before Android 6.0 storage permissions are granted at install, so there is nothing to
        // ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        checkMultiplePermissions();
    }

    // Registers this install with the backend once; success is remembered in "isToken".
    private void RegisterToken() {
        try {
            String url = SecureEnvironment.getString("api_gcm");
            // POST, so the map from getParams() is sent as the form body.
            StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // An empty body, a JSON parse error or a missing "status" key leaves
                        // "isToken" unset, so the next launch retries. Any exception is caught
                        // just below.
                        if (response != null && !response.equals("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("status")) {
                                Common.setPrefBoolean(SplashActivity.this, "isToken", true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error", " " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("app_id", SecureEnvironment.getString("app_id"));
                    // The platform ANDROID_ID is sent as the device identifier.
                    params.put("device_token", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    return params;
                }
            };
            // Each call builds its own request queue. Errors are only logged, so a failure never
            // blocks the splash screen.
            Volley.newRequestQueue(this).add(strRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkMultiplePermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissionsNeeded = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();
        // Each permission not yet granted is added to permissionsList. Only that list decides what
        // is requested.
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Write Storage");
        }
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Read Storage");
        }
        // With both already granted the list is empty and no dialog is shown.
        if (permissionsList.size() <= 0) {
            return;
        }
        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQ_CODE_STORAGE_PERMISSIONS);
    }

    private boolean addPermission(List<String> permissionsList, String permission) {
        // Returns true when the permission is already held. Otherwise it queues the permission and
        // returns whether the system advises showing a rationale for it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        permissionsList.add(permission);
        return shouldShowRequestPermissionRationale(permission);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQ_CODE_STORAGE_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Both entries default to granted, so a permission left out of this request (because it
        // was already held) counts as granted. Only the results actually returned overwrite the
        // defaults.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Example: only READ was requested and denied, so READ becomes DENIED while WRITE keeps
        // GRANTED, the check fails, and the activity shows the toast and finishes. An empty
        // grantResults array leaves both defaults in place and passes the check.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        if ((perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
        finish();
    }

    private void init() {
        this.objAppListJSONParser = new AppListJSONParser();
        this.nativeAdContainer = findViewById(R.id.nativeAdContainer);
        this.rvSpalshAppList = findViewById(R.id.rvSpalshAppList);
        // A single scrolling row.
        this.linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.ivStart = findViewById(R.id.ivStart);
        this.ivStart.setOnClickListener(this);
        this.ivRate = findViewById(R.id.ivRate);
        this.ivRate.setOnClickListener(this);
        this.ivPrivacy = findViewById(R.id.ivPrivacy);
        this.ivPrivacy.setOnClickListener(this);
        this.ivMore = findViewById(R.id.ivMore);
        this.ivMore.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.mNetworkBroadcastReceiver);
    }

    /**
     * When online, any cached splash list is shown first and a fresh one is requested.
     */
    public void setNetworkdetail() {
        if (Common.CheckNet(this)) {
            if (Common.splashAppList.size() > 0) {
                setRecyclerView(Common.splashAppList);
            }
            requestAppList(false);
            // This reads Common.splashAppList right after the request call. While it is still
            // empty the exit list is fetched as well, so ExitActivity may already have data when
            // opened.
            if (Common.splashAppList.size() <= 0) {
                requestAppList(true);
                return;
            }
            return;
        }
        // With no network the native ad area is hidden and the cached JSON is used.
        this.nativeAdContainer.setVisibility(View.GONE);
        showMoreApps();
    }

    private void requestAppList(boolean isExit) {
        this.objAppListJSONParser.SelectAllApps(this, isExit);
    }

    // Offline: restore app settings and the app list from the last cached response.
    private void showMoreApps() {
        String strMoreJSONObj = Common.getPrefString(this, "splash_json");
        JSONArray jsonAppList = null;
        if (!TextUtils.isEmpty(strMoreJSONObj)) {
            try {
                // The cached object holds "app_data" settings and an "app_list" array. Every
                // lookup below uses getString or getJSONObject, so any missing key throws, skips
                // the rest of this block, leaves jsonAppList null and shows no list.
                JSONObject jobject = new JSONObject(strMoreJSONObj);
                JSONObject jsonObject = jobject.getJSONObject("app_data");
                if (jsonObject != null) {
                    Common.privacyPolicy = jsonObject.getString(SecureEnvironment.getString("privacy"));
                    Common.accountLink = jsonObject.getString(SecureEnvironment.getString("account"));
                    // Approval is true only when the value is exactly "1". Any other value,
                    // including empty, clears the flag.
                    if (jsonObject.getString(SecureEnvironment.getString("approve")) != null && !jsonObject.getString(SecureEnvironment.getString("approve")).equals("") && jsonObject.getString(SecureEnvironment.getString("approve")).equals("1")) {
                        Common.isApproved = true;
                    } else {
                        Common.isApproved = false;
                    }
                    // Each ad unit ID is saved to prefs under the same secured name used to read
                    // it from the JSON.
                    Common.setPrefString(this, SecureEnvironment.getString("fb_banner"), jsonObject.getString(SecureEnvironment.getString("fb_banner")));
                    Common.setPrefString(this, SecureEnvironment.getString("fb_inter"), jsonObject.getString(SecureEnvironment.getString("fb_inter")));
                    Common.setPrefString(this, SecureEnvironment.getString("fb_native"), jsonObject.getString(SecureEnvironment.getString("fb_native")));
                    Common.setPrefString(this, SecureEnvironment.getString("admob_inter"), jsonObject.getString(SecureEnvironment.getString("admob_inter")));
                    Common.setPrefString(this, SecureEnvironment.getString("admob_native"), jsonObject.getString(SecureEnvironment.getString("admob_native")));
                    Common.setPrefString(this, SecureEnvironment.getString("admob_banner"), jsonObject.getString(SecureEnvironment.getString("admob_banner")));
                    Common.setPrefString(this, SecureEnvironment.getString("admob_video"), jsonObject.getString(SecureEnvironment.getString("admob_video")));
                }
                jsonAppList = jobject.getJSONArray("app_list");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonAppList == null || jsonAppList.length() == 0) {
                return;
            }
            setRecyclerView(this.objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonAppList));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivMore:
                moreapp();
                return;
            case R.id.ivPrivacy:
                PrivacyPolicy();
                return;
            case R.id.ivRate:
                Rateus();
                return;
            case R.id.ivStart:
                // Wait for the engine in the background, keeping the splash up for at least 3 seconds.
                VUiKit.defer().when(() -> {
                    // The Once library keeps the "collect_flurry" tag across launches, so
                    // collection starts only the first time Start is tapped.
                    if (!Once.beenDone("collect_flurry")) {
                        FlurryROMCollector.startCollect();
                        Once.markDone("collect_flurry");
                    }
                    long time = System.currentTimeMillis();
                    doActionInThread();
                    // Example: if the engine is ready after 1200 ms, delta is 1800 and the task
                    // sleeps that long. If it takes 4000 ms, delta is -1000 and there is no sleep.
                    long delta = 3000 - (System.currentTimeMillis() - time);
                    if (delta > 0) {
                        VUiKit.sleep(delta);
                    }
                }).done(v1 -> {
                    HomeActivity.goHome(this);
                    VApp.showAdmobInterstitial();
                });
                return;
            default:
                return;
        }
    }

    private void doActionInThread() {
        // waitForEngine is reached only while the engine is not yet launched. This runs inside the
        // deferred task from the Start button, not on the click itself.
        if (!VirtualCore.get().isEngineLaunched()) {
            VirtualCore.get().waitForEngine();
        }
    }

    public void PrivacyPolicy() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    public void Rateus() {
        // Builds the store page for this app's own package. ActivityNotFoundException means no
        // installed app handles the view intent, and a toast is shown instead.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void moreapp() {
        // Common.accountLink is filled from the cached or fetched app data, so this link depends
        // on that data having been loaded.
        Uri uri = Uri.parse(Common.accountLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void setRecyclerView(ArrayList<AppList> appLists) {
        this.rvSpalshAppList.setVisibility(View.VISIBLE);
        if (this.objAppListAdapter == null) {
            // The first call creates the adapter in splash mode (false) with the horizontal
            // layout. Later calls only replace the data.
            this.objAppListAdapter = new AppListAdapter(this, appLists, false);
            this.rvSpalshAppList.setLayoutManager(this.linearLayoutManager);
            this.rvSpalshAppList.setAdapter(this.objAppListAdapter);
            return;
        }
        this.objAppListAdapter.resetAppList(appLists);
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExitScreen) {
        // An exit-list result is only stored for ExitActivity and is not drawn here.
        if (isExitScreen) {
            if (appList != null) {
                Common.exitAppList = appList;
                return;
            } else {
                Common.exitAppList = new ArrayList<>();
                return;
            }
        }
        if (appList != null) {
            Common.splashAppList = appList;
        } else {
            Common.splashAppList = new ArrayList<>();
        }
        // The native ad is requested each time a splash list arrives. The row is redrawn even when
        // a null result was replaced by an empty list.
        VApp.showAdmobNativeAd(this, this.nativeAdContainer);
        setRecyclerView(Common.splashAppList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 matches the request made in onBackPressed. ExitActivity returns RESULT_OK only from
        // Yes, so No leaves the splash open.
        if (resultCode == RESULT_OK && requestCode == 1010) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. ExitActivity decides, through its result, whether this
        // screen finishes.
        startActivityForResult(new Intent(this, ExitActivity.class), 1010);
        VApp.showAdmobInterstitial();
    }
}
