/*
 * Sends sessions and events to Flurry through FlurryAgent, and registers for the fourteen event
 * names in EVENT_NAMES.
 */
package com.melletro.start.tracking.trackers.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.melletro.start.tracking.trackers.Tracker;

import java.util.HashMap;

public class FlurryTracker extends Tracker {
	/**
	 * The array is static, so it is already set when the Tracker constructor calls getEventNames.
	 */
	protected static final String[] EVENT_NAMES = {
			"Shortcut",
			"Click_continue",
			"Click_accept1",
			"Click_accept2",
			"Click_accept3_1",
			"Click_accept3_2",
			"Load_screen1",
			"Load_screen2",
			"Load_screen3",
			"Swipe_screen1",
			"Swipe_screen2",
			"Swipe_screen3",
			"Run",
			"Show_animations",
	};


	@Override
	public String[] getEventNames() {
		return EVENT_NAMES;
	}


	@Override
	public void startSession(Context context) {
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void endSession(final Context context) {
		FlurryAgent.onEndSession(context);
	}

	@Override
	public void logEvent(final Context context, final String screenName, final String eventName) {
		// Flurry gets a single name built from screen and event: Settings and Run become
		// Settings_Run. In logEventWithParams the params go along unchanged.
		FlurryAgent.logEvent(screenName + "_" + eventName);
	}

	@Override
	public void logEventWithParams(final Context context, final String screenName, final String eventName, HashMap<String, String> params) {
		FlurryAgent.logEvent(screenName + "_" + eventName, params);
	}
}
