/*
 * Wraps DialerSelectView with notifier plumbing and moves icon loading off the calling thread.
 * Every constructor calls init_, and the first onFinishInflate notifies injectorHelper's listeners
 * before the base inflate handling.
 */
package com.melletro.start.view;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that runs loadIcons as a background task through BackgroundExecutor instead of on the calling
 * thread.
 */
public final class DialerSelectView_
        extends DialerSelectView
        implements HasViews {

    /**
     * Makes sure listeners are notified only once, even if onFinishInflate runs again.
     */
    private boolean initialized = false;
    private final OnViewChangedNotifier injectorHelper = new OnViewChangedNotifier();

    public DialerSelectView_(Context context) {
        super(context);
        init_();
    }

    public DialerSelectView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DialerSelectView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            injectorHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The inner call installs injectorHelper and returns the previous notifier; the outer call
        // puts that previous notifier back.
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(injectorHelper));
    }

    @Override
    public void loadIcons() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The base loadIcons ends with postInvalidate, which is allowed from this
                    // background thread.
                    DialerSelectView_.super.loadIcons();
                } catch (Throwable e) {
                    // Failures go to the default uncaught-exception handler instead of
                    // disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
