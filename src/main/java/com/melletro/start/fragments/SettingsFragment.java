package com.melletro.start.fragments;

import android.os.Bundle;
import android.preference.Preference;

import com.melletro.start.R;
import com.melletro.start.activities.WebBrowserActivity_;
import com.melletro.start.tracking.TrackerManager;

/**
 * Each tap on the dislike preference is tracked under the "Settings" screen and then opens the web
 * browser activity.
 */
public class SettingsFragment extends android.support.v4.f.a_2 {
	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);

		d(R.xml.preferences);

		Preference button = a(a(R.string.pref_dislike_key));
		button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Only trackers registered for "Click_dislike" receive this event.
				TrackerManager.logEvent(g(), "Settings", "Click_dislike");

				WebBrowserActivity_.intent(SettingsFragment.this).start();
				return true;
			}
		});
	}
}
