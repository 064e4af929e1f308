package com.melletro.start.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Subclass that runs loadIcons as a background task through org.a.a.a_2 instead of on the calling
 * thread.
 */
public final class DialerSelectView_
        extends DialerSelectView
        implements org.a.a.c.a_2 {

    private boolean initialized = false;
    private final org.a.a.c.c injectorHelper = new org.a.a.c.c();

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
        // The flag makes injection run once even if onFinishInflate is called again.
        if (!initialized) {
            initialized = true;
            injectorHelper.a(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        org.a.a.c.c.a(org.a.a.c.c.a(injectorHelper));
    }

    @Override
    public void loadIcons() {
        org.a.a.a_2.a_3 task_ = new org.a.a.a_2.a_3("", 0, "") {
            @Override
            public void a() {
                try {
                    DialerSelectView_.super.loadIcons();
                } catch (Throwable e) {
                    // Errors from the background task go to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        org.a.a.a_2.a(task_);
    }
}
