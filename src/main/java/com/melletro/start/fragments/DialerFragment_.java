package com.melletro.start.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melletro.start.AppPreferences;
import com.melletro.start.R;
import com.melletro.start.view.DialerSelectView;

/**
 * Adds view binding and threading to DialerFragment: dialer and advice updates run on the main
 * looper, loading runs in the background.
 */
public final class DialerFragment_ extends DialerFragment
        implements org.a.a.c.a_2, org.a.a.c.b {

    private View rootView;

    private final org.a.a.c.c onViewChangedNotifier_ =
            new org.a.a.c.c();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void a(Bundle savedInstanceState) {
        // This notifier is active only during creation, so init_ registers against it; the
        // previous one is restored afterwards.
        org.a.a.c.c previousNotifier = org.a.a.c.c.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.a(savedInstanceState);
        org.a.a.c.c.a(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Valid only between onCreateView and view destruction, otherwise it returns null.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.a(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to the last-used layout when the superclass returns no view.
            rootView = inflater.inflate(R.layout.fragment_last_used, container, false);
        }
        return rootView;
    }

    @Override
    public void e() {
        // Releases the destroyed view hierarchy.
        rootView = null;
        super.e();
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new AppPreferences(g());
        org.a.a.c.c.a((org.a.a.c.b) this);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // This triggers the view binding below, once the view is created.
        onViewChangedNotifier_.a((org.a.a.c.a_2) this);
    }

    public static DialerFragmentBuilder builder() {
        return new DialerFragmentBuilder();
    }

    @Override
    public void a(final org.a.a.c.a_2 hasViews) {
        container = (RelativeLayout) hasViews.findViewById(R.id.last_used_container);
        dialer = (DialerSelectView) hasViews.findViewById(R.id.dialer);
        // Only the loader is created here. Loading waits for resume, which calls loadApps.
        setupLoader();
    }

    @Override
    public void bindDialer() {
        // Posted to the main thread because loadApps calls it from a background task.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DialerFragment_.super.bindDialer();
            }
        }
        );
    }

    @Override
    public void showAdvice() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                DialerFragment_.super.showAdvice();
            }
        }
        );
    }

    @Override
    public void loadApps() {
        // The load runs in the background, and failures are forwarded to the default
        // uncaught-exception handler.
        org.a.a.a_2.a(new org.a.a.a_2.a_3("", 0, "") {
            @Override
            public void a() {
                try {
                    DialerFragment_.super.loadApps();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class DialerFragmentBuilder extends org.a.a.a.c {

        @Override
        public Object b() {
            return build();
        }

        /**
         * Copies the builder's argument bundle onto the fragment.
         */
        public DialerFragment build() {
            DialerFragment_ fragment_ = new DialerFragment_();
            fragment_.g(a);
            return fragment_;
        }
    }
}
