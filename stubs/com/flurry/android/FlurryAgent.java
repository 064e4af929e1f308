/*
 * Stand-in for the Flurry analytics agent, which no served package provides in this form: it keeps
 * the session open or closed and writes each event and its parameters to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static String apiKey;
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String key) {
        apiKey = key;
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static synchronized void onStartSession(Context context, String key) {
        openSessions++;
        Log.i(TAG, "session start " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
        Log.i(TAG, "session end " + context.getClass().getSimpleName() + " (" + openSessions + " open)");
    }

    /**
     * Only writes to the log; the real agent records events for upload to Flurry.
     */
    public static void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventName + " " + parameters);
    }
}
