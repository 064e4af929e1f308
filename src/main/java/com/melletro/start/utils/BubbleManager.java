/*
 * Starts and stops BubbleService from activity lifecycle callbacks, as a lazily created singleton.
 * Each callback records whether that activity is now visible, and while any tracked activity is
 * visible the service is stopped. When the last one becomes hidden and it is a TabsActivity,
 * SettingsActivity or WelcomeActivity, the service is started if the bubble preference is on and
 * overlays are allowed. The shared BubblePreferences instance is loaded just before each start.
 */
package com.melletro.start.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.melletro.start.R;
import com.melletro.start.activities.SettingsActivity;
import com.melletro.start.activities.TabsActivity;
import com.melletro.start.activities.WelcomeActivity;
import com.melletro.start.services.BubbleService;

import java.util.HashMap;
import java.util.Map;

public class BubbleManager implements Application.ActivityLifecycleCallbacks {
	private static BubbleManager instance;

	private BubblePreferences bubblePrefs;
	private Map<Integer, Boolean> activityVisibility = new HashMap<Integer, Boolean>();


	public static BubbleManager getInstance() {
		if (instance == null)
			instance = new BubbleManager();
		return instance;
	}

	private BubbleManager() {
		this.bubblePrefs = new BubblePreferences();
	}


	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		onVisibilityChanged(activity, false);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		onVisibilityChanged(activity, false);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		onVisibilityChanged(activity, false);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		onVisibilityChanged(activity, true);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		onVisibilityChanged(activity, false);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		onVisibilityChanged(activity, true);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		onVisibilityChanged(activity, false);
	}

	private void onVisibilityChanged(final Activity activity, Boolean visible) {
		// Visibility is tracked per activity instance, so two instances of one class keep their
		// own entries.
		final Integer activityHash = activity.hashCode();
		// A callback that repeats the stored state does nothing; for example, onActivityStopped
		// after onActivityPaused neither stops nor starts the service again.
		if (!visible.equals(activityVisibility.get(activityHash))) {
			activityVisibility.put(activityHash, visible);

			if (anyActivityVisible()) {
				stopBubble(activity);
			} else if (isBubbleHostActivity(activity)) {
				startBubbleIfAllowed(activity);
			}
		}
	}

	public void requestOverlayPermission(Activity activity) {
		Intent intent = new Intent(
				Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + activity.getPackageName()));

		Toast.makeText(activity,
				R.string.bubble_require_permission_literal,
				Toast.LENGTH_LONG).show();

		// Request code 101 comes back in the activity's onActivityResult.
		activity.startActivityForResult(intent, 101);
	}

	/**
	 * Suppressed because canDrawOverlays needs API 23 and is reached only behind the version
	 * check.
	 */
	@SuppressLint("NewApi")
	private boolean startBubbleIfAllowed(Activity activity) {
		if (BubblePreferences.isBubbleEnabled(activity)) {
			bubblePrefs.load(activity);

			// Up to API 22, overlays need no runtime grant. From API 23, canDrawOverlays must be
			// true; otherwise nothing starts and false is returned.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) { // android (API <= 22)
				activity.startService(new Intent(activity, BubbleService.class));
				return true;
			} else {
				if (Settings.canDrawOverlays(activity)) {
					activity.startService(new Intent(activity, BubbleService.class));
					return true;
				}
			}
		}
		return false;
	}

	private void stopBubble(Activity activity) {
		activity.stopService(new Intent(activity, BubbleService.class));
	}

	private boolean isBubbleHostActivity(Activity activity) {
		return  activity instanceof TabsActivity    ||
				activity instanceof SettingsActivity ||
				activity instanceof WelcomeActivity;
	}

	private boolean anyActivityVisible() {
		return activityVisibility.containsValue(true);
	}

	public BubblePreferences getBubblePrefs() {
		return bubblePrefs;
	}
}
