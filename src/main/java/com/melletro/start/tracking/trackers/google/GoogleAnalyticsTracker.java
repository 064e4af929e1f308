package com.melletro.start.tracking.trackers.google;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.main.MainApplication_;
import com.melletro.start.tracking.trackers.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends events to Google Analytics through the application's APP_TRACKER.
 */
public class GoogleAnalyticsTracker extends Tracker {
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

	protected com.google.android.gms.analytics.Tracker tracker = null;


	public GoogleAnalyticsTracker() {
		// The superclass constructor has already registered this tracker before this assignment
		// runs.
		tracker = MainApplication_.getInstance().getTracker(BaseApplication.TrackerId.APP_TRACKER);
	}


	@Override
	public String[] getEventNames() {
		return EVENT_NAMES;
	}


	@Override
	public void startSession(final Context context) {
		// The null check applies only to sessions; the logEvent methods use tracker directly.
		if (tracker != null) {
			tracker.setScreenName(context.getClass().getName()); // Set screen name
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	public void endSession(final Context context) {
		// No information to log for sessions
	}

	@Override
	public void logEvent(final Context context, final String screenName, final String eventName) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(screenName).setAction(eventName).build()); // Build and send an Event.

	}

	@Override
	public void logEventWithParams(final Context context, final String screenName, final String eventName, HashMap<String, String> params) {
		// A single parameter sends just its value as the event label and leaves out the key.
		if (params.size() == 1) {
			Map.Entry<String,String> param = params.entrySet().iterator().next();
			tracker.send(
					new HitBuilders.EventBuilder()
							.setCategory(screenName)
							.setAction(eventName)
							.setLabel(param.getValue())
							.build()); // Build and send an Event.
		} else {
			// Otherwise the pairs are joined as a query string, for example {a=1, b=2} becomes
			// "a=1&b=2", in HashMap order. The trailing '&' is cut off; an empty map gives an
			// empty label.
			String paramStr = "";
			for (Map.Entry<String, String> param : params.entrySet()) {
				paramStr += param.getKey() + "=" + param.getValue() + "&";
			}
			String param = paramStr.substring(0, Math.max(paramStr.length() - 1, 0));

			tracker.send(
					new HitBuilders.EventBuilder()
							.setCategory(screenName)
							.setAction(eventName)
							.setLabel(param)
							.build()); // Build and send an Event.
		}
	}
}
