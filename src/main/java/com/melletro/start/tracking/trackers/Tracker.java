/*
 * Base class for analytics back ends. Each instance registers itself with TrackerManager, for
 * every name from getEventNames, while it is being constructed.
 */
package com.melletro.start.tracking.trackers;

import android.content.Context;

import com.melletro.start.tracking.TrackerManager;

import java.util.HashMap;

public abstract class Tracker {
	public Tracker() {
		// This runs before subclass field initializers and constructor bodies, so getEventNames
		// must not rely on instance state.
		registerForEvents();
	}

	public boolean registerForEvents() {
		String[] eventNames = getEventNames();
		if (eventNames != null) {
			for (String eventName : eventNames) {
				TrackerManager.registerTracker(eventName, this);
			}
		}
		// True only when at least one name was registered.
		return (eventNames != null && eventNames.length != 0);
	}


	public abstract void startSession(Context context);

	public abstract void logEvent(Context context, String screenName, String eventName);

	public abstract void logEventWithParams(Context context, String screenName, String eventName, HashMap<String, String> params);

	public abstract String[] getEventNames();

	public abstract void endSession(final Context context);
}
