/*
 * Stand-in for the crash-report kit (not served): a(Throwable) reports the failure to the log.
 */
package com.a.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "CrashReport";

    public a_2() {
    }

    public static void a(Throwable throwable) {
        Log.e(TAG, "reported failure", throwable);
    }
}
