/*
 * Shows the preference screen from R.xml.preferences. A click on the dislike entry logs a
 * Settings/Click_dislike event, then opens WebBrowserActivity_ through its generated builder.
 */
package com.melletro.start.fragments;

import android.os.Bundle;
import android.preference.Preference;

import com.melletro.start.R;
import com.melletro.start.activities.WebBrowserActivity_;
import com.melletro.start.tracking.TrackerManager;

import com.github.machinarius.preferencefragment.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		// findPreference gives null for an unknown key, so the preferences XML has to define
		// pref_dislike_key.
		Preference button = findPreference(getString(R.string.pref_dislike_key));
		button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				TrackerManager.logEvent(getActivity(), "Settings", "Click_dislike");

				WebBrowserActivity_.builder(SettingsFragment.this).start();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
}
