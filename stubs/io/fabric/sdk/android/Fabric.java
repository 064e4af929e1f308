/*
 * Stand-in for the Fabric kit registry (not served): with(Context, kit) registers the crash-report
 * kit, isInitialized() tells whether one is registered.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    private static Crashlytics kit;

    private Fabric() {
    }

    /**
     * Takes one kit and returns nothing, while Fabric's with takes any number of kits.
     */
    public static synchronized void with(Context context, Crashlytics crashKit) {
        kit = crashKit;
    }

    public static synchronized boolean isInitialized() {
        return kit != null;
    }
}
