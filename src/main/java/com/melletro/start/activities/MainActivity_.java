/*
 * Extends TabsActivity with view binding, preferences and an intent builder. onCreate installs its
 * own view-change notifier, creates prefs, registers itself as a listener and then runs
 * TabsActivity.onCreate, whose setContentView notifies onViewChanged. That callback finds the
 * pager, background, container and tab strip, wires the settings button and calls setupTabs. The
 * previous notifier is restored once creation ends.
 */
package com.melletro.start.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melletro.start.AnimSuite.AnimationView;
import com.melletro.start.AppPreferences;
import com.melletro.start.R;
import com.melletro.start.view.SlidingTabLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends TabsActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // TabsActivity.onCreate sets the content view, which triggers onViewChanged and so
        // setupTabs; prefs must already exist by then.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new AppPreferences(this);
        // Registration goes to the notifier installed just before init_, so this activity's own
        // setContentView calls are what reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The platform did not dispatch onBackPressed itself below SDK level 5, so a first,
        // non-repeated back press is routed there by hand; the key event still goes on to the
        // parent.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupTabs needs container, pager and tabs to be present in the layout; only the settings
        // view is optional and checked for null.
        pager = ((ViewPager) hasViews.findViewById(R.id.viewpager));
        background = ((AnimationView) hasViews.findViewById(R.id.background));
        container = hasViews.findViewById(R.id.container);
        tabs = ((SlidingTabLayout) hasViews.findViewById(R.id.sliding_tabs));
        View view_settings = hasViews.findViewById(R.id.settings);
        if (view_settings != null) {
            view_settings.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.openSettings();
                }

            });
        }
        // setupTabs runs last so that every field it reads has already been assigned.
        setupTabs();
    }

    /**
     * Builds the intent that starts this activity, as LauncherActivity does through
     * builder(this).start().
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

    }



}
