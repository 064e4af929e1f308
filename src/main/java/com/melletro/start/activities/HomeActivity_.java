/*
 * Extends LauncherActivity so that its app field is filled before the launcher logic in onCreate
 * reads it. onCreate swaps in this activity's view-change notifier, runs init_ and then the
 * parent's onCreate, and restores the previous notifier afterward. Each setContentView override
 * notifies listeners once the layout is set.
 */
package com.melletro.start.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melletro.start.main.MainApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_ extends LauncherActivity
    implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must come first because LauncherActivity.onCreate reads app to decide which screen
        // to open.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        app = MainApplication_.getInstance();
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

}
