/*
 * Runs the quit-confirmation screen, which also shows a three-column grid of listed apps. When
 * online it first shows the list kept in Common.exitAppList, then asks AppListJSONParser for a
 * fresh copy, passing itself as the AppListListener. When offline it builds the list from the JSON
 * saved under "exit_json". Common's static exitAppList and splashAppList are shared with
 * SplashActivity, which writes them too, so either screen can fill the other's list. The Yes
 * button reports RESULT_OK to the caller and No finishes with no result set.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.R;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.adapter.AppListAdapter;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.model.AppList;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.parser.AppListJSONParser;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.reciever.NetworkChangeReceiver;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.utils.Common;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {
    /**
     * Built in init but only attached to the RecyclerView when the adapter is first created in
     * setRecyclerView.
     */
    private GridLayoutManager gridLayoutManager;
    private TextView ivNo;
    private TextView ivYes;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private AppListAdapter objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    private RecyclerView rvExitAppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        init();
    }

    private void init() {
        this.objAppListJSONParser = new AppListJSONParser();
        this.rvExitAppList = findViewById(R.id.rvExitAppList);
        this.gridLayoutManager = new GridLayoutManager(this, 3);
        this.ivYes = findViewById(R.id.ivYes);
        this.ivYes.setOnClickListener(this);
        this.ivNo = findViewById(R.id.ivNo);
        this.ivNo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and unregistered in onPause, so the two calls stay
        // paired across the lifecycle.
        this.mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(this.mNetworkBroadcastReceiver);
    }

    /**
     * When online, the cached list is shown at once (if it is non-empty) so the grid is not blank
     * while the fresh request is out. The request is made even when the cache is full.
     */
    public void setNetworkdetail() {
        if (Common.CheckNet(this)) {
            if (Common.exitAppList.size() > 0) {
                setRecyclerView(Common.exitAppList);
            }
            requestAppList(true);
            return;
        }
        showMoreApps();
    }

    private void requestAppList(boolean isExit) {
        // The flag picks which list is wanted, and OnAppListReceived branches on the same flag.
        this.objAppListJSONParser.SelectAllApps(this, isExit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivNo:
                finish();
                return;
            case R.id.ivYes:
                // The caller treats RESULT_OK as a request to quit.
                setResult(RESULT_OK);
                finish();
                return;
            default:
                return;
        }
    }

    /**
     * The first call creates the adapter in exit mode (true) and attaches the grid layout. Later
     * calls only swap the data, so the layout manager is never set twice.
     */
    private void setRecyclerView(ArrayList<AppList> appLists) {
        this.rvExitAppList.setVisibility(View.VISIBLE);
        if (this.objAppListAdapter == null) {
            this.objAppListAdapter = new AppListAdapter(this, appLists, true);
            this.rvExitAppList.setLayoutManager(this.gridLayoutManager);
            this.rvExitAppList.setAdapter(this.objAppListAdapter);
            return;
        }
        this.objAppListAdapter.resetAppList(appLists);
    }

    // Offline: show the app list cached from the last successful request.
    private void showMoreApps() {
        String strMoreJSONObj = Common.getPrefString(this, "exit_json");
        JSONArray jsonAppList = null;
        // An empty pref means nothing shown. If the JSON fails to parse, jsonAppList stays null,
        // and an empty "app_list" array also returns early, so the grid keeps its current state.
        if (!TextUtils.isEmpty(strMoreJSONObj)) {
            try {
                JSONObject jobject = new JSONObject(strMoreJSONObj);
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
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExitScreen) {
        // The exit branch takes a null list as empty but does not redraw, so a failed fetch leaves
        // whatever cached list was already on screen.
        if (isExitScreen) {
            if (appList != null) {
                Common.exitAppList = appList;
                setRecyclerView(Common.exitAppList);
                return;
            } else {
                Common.exitAppList = new ArrayList<>();
                return;
            }
        }
        // A splash-list result is stored for SplashActivity, and this screen redraws with its own
        // exit list, which stays unchanged.
        if (appList != null) {
            Common.splashAppList = appList;
        } else {
            Common.splashAppList = new ArrayList<>();
        }
        setRecyclerView(Common.exitAppList);
    }

    // Back is ignored; the user has to choose Yes or No.
    @Override
    public void onBackPressed() {
    }
}
