/*
 * First-run screen that styles its texts, reveals the content once the installed-app loader
 * exists, and offers to enable the floating bubble or skip. Both buttons end in finishWelcome,
 * which logs the click, opens the main activity and closes this one. Enabling the bubble on API 23
 * and later without overlay permission asks BubbleManager to request it instead. onActivityResult
 * handles request code 101 by storing whether overlays are now allowed and then finishing the same
 * way.
 */
package com.melletro.start.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletro.start.AppLoaderBase;
import com.melletro.start.AppPreferences;
import com.melletro.start.utils.BubbleManager;
import com.melletro.start.utils.BubblePreferences;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.tracking.TrackerManager;

public class WelcomeActivity extends TrackedFragmentActivity {
    /**
     * The views below are assigned outside this class and must be set before applyFonts runs,
     * because it dereferences every one of them.
     */
    protected TextView appNameText;

    protected TextView disclaimerText;

    protected TextView alphaText;

    protected TextView mostUsedText;

    protected TextView lastUsedText;

    protected TextView activateBubbleText;

    protected LinearLayout contentLayout;

    protected View loadingView;

    protected TextView overlayButton;

    protected TextView skipButton;

    /**
     * Must be non-null before applyFonts, since loadApps and finishWelcome call it without a
     * check.
     */
    protected BaseApplication application;

    protected AppPreferences prefs;

    /**
     * Besides the fonts, this triggers the app preload and wires both buttons, so it is the
     * screen's setup step. Each createFromAsset call builds a new Typeface from the asset file.
     */
    protected void applyFonts() {
        appNameText.setTypeface(Typeface.createFromAsset(getAssets(), "Gothic-Bold.ttf"));
        disclaimerText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
        alphaText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
        mostUsedText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
        lastUsedText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
        activateBubbleText.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));

        // Loads the installed-app list ahead of time; the content is shown only once the
        // installed-app loader exists, otherwise the loading view stays.
        loadApps();

        overlayButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // Ask for the overlay permission first where the system requires it
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !Settings.canDrawOverlays(WelcomeActivity.this)) {
                    BubbleManager.getInstance().requestOverlayPermission(WelcomeActivity.this);
                } else {
                    // Reached when overlays are already allowed or the API level is 22 or lower,
                    // so the preference can be set directly.
                    BubblePreferences.setBubbleEnabled(getApplication(), true);
                    finishWelcome();
                }
            }

        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWelcome();
            }
        });
    }

    /**
     * The returned list is not used here. With no loader, showContent is never called.
     */
    protected void loadApps() {
        AppLoaderBase loader = application.getInstalledApps();
        if (loader != null) {
            loader.getApps(this);
            showContent();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the loading view's space in the layout.
     */
    protected void showContent() {
        loadingView.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shared exit for both buttons and the permission result. Finishing after starting the main
     * activity means Back does not return to this screen.
     */
    protected void finishWelcome() {
        TrackerManager.logEvent(this, "Welcome", "Click_continue");
        application.setBubbleEnabled(false);
        MainActivity_.builder(this).start();
        finish();
    }

    /**
     * With code 101, denial stores false so the bubble stays off, and the user still moves on to
     * the main screen. Other codes only reach the superclass.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101) {
            BubblePreferences.setBubbleEnabled(getApplication(), Settings.canDrawOverlays(this));
            finishWelcome();
        }
    }

}
