package io.virtualapp.abs.ui;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Stand-in for the engine's UI kit: background work through jdeferred, its callbacks on the main
 * thread.
 */
public class VUiKit {
    private static final AndroidDeferredManager deferredManager = new AndroidDeferredManager();

    public static AndroidDeferredManager defer() {
        return deferredManager;
    }

    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
