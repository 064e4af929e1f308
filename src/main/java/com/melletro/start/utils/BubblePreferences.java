/*
 * Holds the bubble's first-time flag and two positions in memory, and copies them to and from the
 * default SharedPreferences. load and save are the only paths between the two, so changes stay in
 * memory until save is called. The static pair of methods reads and writes the on/off switch,
 * whose key comes from a string resource.
 */
package com.melletro.start.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;

import com.melletro.start.R;

public class BubblePreferences {
	private boolean firstTime = true;

	private Point viewPosition;
	private Point screenPosition;


	public BubblePreferences() {
		this.viewPosition = new Point();
		this.screenPosition = new Point();
	}

	public BubblePreferences load(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Missing keys give true for the flag and 0,0 for both positions.
		firstTime = prefs.getBoolean("pref_bubble_first_time", true);
		viewPosition.set(
				prefs.getInt("pref_bubble_view_position_x", 0),
				prefs.getInt("pref_bubble_view_position_y", 0));
		screenPosition.set(
				prefs.getInt("pref_bubble_screen_position_x", 0),
				prefs.getInt("pref_bubble_screen_position_y", 0));

		// Returns itself, so a load can be chained with a getter.
		return this;
	}

	public void save(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref_bubble_first_time", firstTime);
		editor.putInt("pref_bubble_view_position_x", viewPosition.x);
		editor.putInt("pref_bubble_view_position_y", viewPosition.y);
		editor.putInt("pref_bubble_screen_position_x", screenPosition.x);
		editor.putInt("pref_bubble_screen_position_y", screenPosition.y);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public synchronized static boolean isBubbleEnabled(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(
				context.getResources().getString(R.string.pref_bubble_key), false);
	}

	public synchronized static void setBubbleEnabled(final Context context, boolean enabled) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(context.getString(R.string.pref_bubble_key), enabled);
		editor.commit();
	}


	public boolean getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	public Point getScreenPosition() {
		// The field itself is returned, so a caller that changes the Point changes this state too.
		return screenPosition;
	}

	public void setScreenPosition(int x, int y) {
		// Sets the existing Point in place, so references obtained earlier see the new values.
		this.screenPosition.set(x, y);
	}

	public Point getViewPosition() {
		return viewPosition;
	}

	public void setViewPosition(int x, int y) {
		this.viewPosition.set(x, y);
	}
}
