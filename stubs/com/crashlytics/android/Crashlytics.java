/*
 * Stand-in for the Crashlytics crash-report kit (not served): logException(Throwable) reports the
 * failure to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "CrashReport";

    public Crashlytics() {
    }

    /**
     * Only writes to the log; the real kit records a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "reported failure", throwable);
    }
}
