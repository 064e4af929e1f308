/*
 * Extends WelcomeActivity with view binding, thread hand-offs and an intent builder. onCreate
 * prepares prefs, the application and the listener registration before the parent's onCreate runs.
 * It then sets the welcome layout, whose setContentView notifies onViewChanged to bind the text
 * views and apply fonts. loadApps runs the parent's version on a background executor, while
 * finishWelcome and showContent post the parent's versions to the main thread, so the loading work
 * can call them.
 */
package com.melletro.start.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletro.start.AppPreferences;
import com.melletro.start.R;
import com.melletro.start.main.MainApplication_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeActivity_ extends WelcomeActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper whatever thread creates it, so posted work always runs on the main
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields stay null until this call reaches onViewChanged.
        setContentView(R.layout.activity_welcome);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new AppPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // application must be ready before super.onCreate uses it.
        application = MainApplication_.getInstance();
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

    public static WelcomeActivity_.IntentBuilder builder(Context context) {
        return new WelcomeActivity_.IntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        skipButton = ((TextView) hasViews.findViewById(R.id.link_show_bubble_cancel));
        disclaimerText = ((TextView) hasViews.findViewById(R.id.disclaimer));
        overlayButton = ((TextView) hasViews.findViewById(R.id.link_show_bubble_accept));
        activateBubbleText = ((TextView) hasViews.findViewById(R.id.activate_bubble));
        lastUsedText = ((TextView) hasViews.findViewById(R.id.last_used));
        appNameText = ((TextView) hasViews.findViewById(R.id.app_name));
        loadingView = hasViews.findViewById(R.id.wait_message);
        alphaText = ((TextView) hasViews.findViewById(R.id.alpha));
        mostUsedText = ((TextView) hasViews.findViewById(R.id.most_used));
        contentLayout = ((LinearLayout) hasViews.findViewById(R.id.show_bubble));
        // applyFonts runs last, once all ten view fields above are set.
        applyFonts();
    }

    @Override
    public void finishWelcome() {
        // Posting moves the parent's finishWelcome to the main thread. Even a call made on the
        // main thread is deferred until after the current message.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                WelcomeActivity_.super.finishWelcome();
            }

        }
        );
    }

    @Override
    public void showContent() {
        // Uses the same main-thread hand-off as finishWelcome, here for showing the welcome
        // content.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                WelcomeActivity_.super.showContent();
            }

        }
        );
    }

    @Override
    public void loadApps() {
        // Runs the parent's loadApps off the main thread, so any view work it does has to go
        // through the posted methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WelcomeActivity_.super.loadApps();
                } catch (Throwable e) {
                    // A failure goes to the default uncaught-exception handler, so it is reported
                    // as it would be on any other thread and is not lost on the worker.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent that LauncherActivity uses to open this screen on a first run or while the
     * bubble is on.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<WelcomeActivity_.IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, WelcomeActivity_.class);
        }

    }
}
