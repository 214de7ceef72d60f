package io.virtualapp;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jonathanfinerty.once.Once;

/**
 * Stand-in for the engine's application shell and its AdMob ads: the ads only log, or show a
 * placeholder with the word "Ad".
 */
public class VApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Once.initialise(this);
    }

    public static void showAdmobInterstitial() {
        Log.i("VApp", "interstitial");
    }

    public static void showAdmobNativeAd(Activity activity, LinearLayout container) {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        container.removeAllViews();
        container.addView(ad);
        container.setVisibility(View.VISIBLE);
    }
}
