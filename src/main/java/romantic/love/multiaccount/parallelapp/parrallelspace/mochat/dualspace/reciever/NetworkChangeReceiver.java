/*
 * A broadcast receiver tied at construction to one activity. On every broadcast it calls
 * setNetworkdetail on that activity if it is a SplashActivity or ExitActivity, and does nothing
 * for any other activity. It never reads the intent, so which broadcasts reach it depends entirely
 * on how it is registered.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.reciever;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity.ExitActivity;
import romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.activity.SplashActivity;

/**
 * Hands each connectivity change to the screen that registered it.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Activity activity;

    public NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).setNetworkdetail();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).setNetworkdetail();
        }
    }
}
