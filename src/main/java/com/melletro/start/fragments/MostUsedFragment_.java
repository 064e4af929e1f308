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
import com.melletro.start.view.MostUsedLinearLayout;
import com.melletro.start.view.ObservableScrollView;

/**
 * Adds view binding and threading to MostUsedFragment: UI steps are posted to the main looper,
 * loading runs in the background.
 */
public final class MostUsedFragment_ extends MostUsedFragment
        implements org.a.a.c.a_2, org.a.a.c.b {

    private View rootView;

    private final org.a.a.c.c onViewChangedNotifier_ =
            new org.a.a.c.c();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void a(Bundle savedInstanceState) {
        // Registration in init_ targets this fragment's notifier, and the previous one is restored
        // after creation.
        org.a.a.c.c previousNotifier = org.a.a.c.c.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.a(savedInstanceState);
        org.a.a.c.c.a(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the created-view window.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.a(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to the most-used layout when the superclass returns no view.
            rootView = inflater.inflate(R.layout.fragment_most_used, container, false);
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
        // Fires the view binding, which starts setupScroll.
        onViewChangedNotifier_.a((org.a.a.c.a_2) this);
    }

    public static MostUsedFragmentBuilder builder() {
        return new MostUsedFragmentBuilder();
    }

    @Override
    public void a(final org.a.a.c.a_2 hasViews) {
        mostUsedView = (MostUsedLinearLayout) hasViews.findViewById(R.id.container);
        container = (RelativeLayout) hasViews.findViewById(R.id.most_used_container);
        scrollView = (ObservableScrollView) hasViews.findViewById(R.id.scroll_view);
        setupScroll();
    }

    @Override
    public void bindApps() {
        // Must run on the main thread because loadApps reaches it from a background task.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MostUsedFragment_.super.bindApps();
            }
        }
        );
    }

    @Override
    public void showAdviceMostUsed() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MostUsedFragment_.super.showAdviceMostUsed();
            }
        }
        );
    }

    @Override
    public void showAdviceMostCommon() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MostUsedFragment_.super.showAdviceMostCommon();
            }
        }
        );
    }

    @Override
    public void scrollToSaved() {
        // The 100 ms delay lets the rows posted by bindApps be laid out first, so the scroll
        // target exists.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                MostUsedFragment_.super.scrollToSaved();
            }
        }, 100L);
    }

    @Override
    public void loadApps() {
        // Loads in the background, so usage and installed-app queries stay off the main thread.
        // Errors reach the default handler.
        org.a.a.a_2.a(new org.a.a.a_2.a_3("", 0, "") {
            @Override
            public void a() {
                try {
                    MostUsedFragment_.super.loadApps();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class MostUsedFragmentBuilder extends org.a.a.a.c {

        @Override
        public Object b() {
            return build();
        }

        /**
         * Copies the builder's argument bundle onto the fragment.
         */
        public MostUsedFragment build() {
            MostUsedFragment_ fragment_ = new MostUsedFragment_();
            fragment_.g(a);
            return fragment_;
        }
    }
}
