/*
 * Hosts the settings fragment and reacts to changes in the default shared preferences. Turning the
 * bubble preference on, on API 23 or later without overlay permission, hands off to the bubble
 * manager's overlay request. The result comes back under request code 101 and stores whether
 * overlays are now allowed as the bubble-enabled flag. Any other preference change reloads the
 * last-used apps. The listener is registered in onCreate and removed in onDestroy.
 */
package com.melletro.start.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.melletro.start.R;
import com.melletro.start.utils.BubbleManager;
import com.melletro.start.utils.BubblePreferences;
import com.melletro.start.fragments.SettingsFragment;
import com.melletro.start.main.BaseApplication;

public class SettingsActivity extends TrackedAppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, new SettingsFragment())
                .commit();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        // onSharedPreferenceChanged reads this for every key except the bubble key.
        application = (BaseApplication) getApplication();
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled; any other result passes through with no effect.
        switch (requestCode) {
            case 101:
                // The permission is checked again rather than read from resultCode, so the flag
                // matches whatever the user chose in system settings.
                boolean enabled = Settings.canDrawOverlays(this);
                BubblePreferences.setBubbleEnabled(getApplicationContext(), enabled);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

        if (getString(R.string.pref_bubble_key).equals(key)) {

            // Enabling the bubble without overlay permission sends the user to request it; the
            // result arrives in onActivityResult. API 22 and lower need no overlay permission.
            if (preferences.getBoolean(key, false) && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !Settings.canDrawOverlays(this)) {
                BubbleManager.getInstance().requestOverlayPermission(this);
            }

        } else {
            application.getLastUsedApps().loadApps(null);
        }

    }
}
