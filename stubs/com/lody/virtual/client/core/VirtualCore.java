package com.lody.virtual.client.core;

/**
 * Stand-in for the virtualization engine: it counts as launched once it has been waited for.
 */
public class VirtualCore {
    private static final VirtualCore instance = new VirtualCore();
    private volatile boolean launched;

    public static VirtualCore get() {
        return instance;
    }

    public boolean isEngineLaunched() {
        return launched;
    }

    public void waitForEngine() {
        launched = true;
    }
}
