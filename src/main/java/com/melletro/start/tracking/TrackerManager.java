/*
 * Sends analytics calls out to Tracker objects held in static state. init builds the event map
 * first and then the two built-in trackers, whose constructors register themselves per event name
 * through registerTracker, so the map must exist before any Tracker is created. Session start and
 * end go to every tracker in the list, while an event goes only to the trackers registered under
 * its name.
 */
package com.melletro.start.tracking;

import android.content.Context;

import com.melletro.start.tracking.trackers.Tracker;
import com.melletro.start.tracking.trackers.flurry.FlurryTracker;
import com.melletro.start.tracking.trackers.google.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackerManager {
	private static String TAG = "TrackerManager";

	protected static Map<String, List<Tracker>> eventTrackers;
	protected static List<Tracker> trackers = null;
	protected static Boolean enabled = true;


	public static void init() {
		eventTrackers = new HashMap<String, List<Tracker>>();

		trackers = new ArrayList<Tracker>();
		trackers.add(new GoogleAnalyticsTracker());
		trackers.add(new FlurryTracker());
	}

	public static void registerTracker(String eventName, Tracker tracker) {
		// Before init the map is null, and registrations are dropped without notice.
		if (eventTrackers != null) {
			List<Tracker> trackers;
			if (eventTrackers.containsKey(eventName))
				trackers = eventTrackers.get(eventName);
			else
				trackers = new ArrayList<Tracker>();

			// A tracker appears at most once per event name, so registering it again does not
			// double the logged events.
			if (trackers != null && !trackers.contains(tracker)) {
				trackers.add(tracker);
				eventTrackers.put(eventName, trackers);
			}
		}
	}

	protected static List<Tracker> getTrackers(String eventName) {
		return (eventTrackers != null) ? eventTrackers.get(eventName) : null;
	}

	public static void startSessions(final Context context) {
		if (trackers != null && enabled) {
			for (Tracker tracker : trackers) {
				tracker.startSession(context);
			}
		}
	}

	public static void endSessions(final Context context) {
		if (trackers != null && enabled) {
			for (Tracker tracker : trackers) {
				tracker.endSession(context);
			}
		}
	}

	public static void logEvent(final Context context, final String screenName, final String eventName) {
		// An event name that nobody registered for yields null, and the event is not sent
		// anywhere.
		List<Tracker> trackers = getTrackers(eventName);
		if (trackers != null && enabled) {
			for (Tracker tracker : trackers) {
				tracker.logEvent(context, screenName, eventName);
			}
		}
	}

	public static void logEventWithParams(final Context context, final String screenName, final String eventName, HashMap<String, String> params) {
		List<Tracker> trackers = getTrackers(eventName);
		if (trackers != null && enabled) {
			for (Tracker tracker : trackers) {
				tracker.logEventWithParams(context, screenName, eventName, params);
			}
		}
	}
}
