/*
 * Routes a launch to the next screen and then finishes itself. onCreate reads the optional
 * HOME_SCREEN extra and logs it as a Startup event. It opens the main tabs only when the bubble is
 * off and the bubble preferences no longer mark a first run; otherwise it opens the welcome
 * screen.
 */
package com.melletro.start.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melletro.start.tracking.TrackerManager;
import com.melletro.start.utils.BubbleManager;
import com.melletro.start.utils.BubblePreferences;
import com.melletro.start.main.BaseApplication;

import java.util.HashMap;

public class LauncherActivity extends Activity {

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity_.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        boolean isHomeScreen = false;

        // When the extra is missing the value stays false, so a normal launch logs "false".
        if (intent.hasExtra("HOME_SCREEN")) {
            isHomeScreen = intent.getBooleanExtra("HOME_SCREEN", false);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("value", String.valueOf(isHomeScreen));
        TrackerManager.logEventWithParams(this, "Startup", "Shortcut", map);

        BubblePreferences preferences;
        preferences = BubbleManager.getInstance().getBubblePrefs().load(getApplication());
        boolean canOpen = (!app.isBubbleEnabled() && !preferences.getFirstTime());

        if (canOpen) {
            MainActivity_.builder(this).start();
            finish();
        } else {
            WelcomeActivity_.builder(this).start();
            finish();
        }

    }

    /**
     * Must be assigned before onCreate runs, as HomeActivity_.init_ does, because onCreate reads
     * the bubble flag from it.
     */
    protected BaseApplication app;

}
