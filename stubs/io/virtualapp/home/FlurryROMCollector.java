package io.virtualapp.home;

import android.util.Log;

/**
 * Stand-in for the engine's analytics collector: it only logs that it started.
 */
public class FlurryROMCollector {

    public static void startCollect() {
        Log.i("FlurryROMCollector", "startCollect");
    }
}
