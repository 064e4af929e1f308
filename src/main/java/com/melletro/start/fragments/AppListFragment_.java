package com.melletro.start.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melletro.start.AppPreferences;
import com.melletro.start.R;
import com.melletro.start.view.AlphaLinearLayout;

/**
 * Adds view binding and threading to AppListFragment: binding and UI steps run on the main looper,
 * loading runs in the background.
 */
public final class AppListFragment_ extends AppListFragment
        implements org.a.a.c.a_2, org.a.a.c.b {

    private View rootView;

    private final org.a.a.c.c onViewChangedNotifier_ =
            new org.a.a.c.c();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void a(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier during creation so the registration in init_ targets
        // it, then restores the previous one.
        org.a.a.c.c previousNotifier = org.a.a.c.c.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.a(savedInstanceState);
        org.a.a.c.c.a(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after the view is destroyed, so lookups outside
        // that window fail softly.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.a(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflates the default layout only when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.fragment_alpha, container, false);
        }
        return rootView;
    }

    @Override
    public void e() {
        // Drops the view reference so the destroyed hierarchy is not retained.
        rootView = null;
        super.e();
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new AppPreferences(g());
        org.a.a.c.c.a((org.a.a.c.b) this);
    }

    /**
     * Notifying after the superclass call binds the views and then runs setupRecyclerView.
     */
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        onViewChangedNotifier_.a((org.a.a.c.a_2) this);
    }

    public static AppListFragmentBuilder builder() {
        return new AppListFragmentBuilder();
    }

    @Override
    public void a(final org.a.a.c.a_2 hasViews) {
        alphaLayout = (AlphaLinearLayout) hasViews.findViewById(R.id.alpha_chars);
        container = (ViewGroup) hasViews.findViewById(R.id.root_container);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.app_list);
        setupRecyclerView();
    }

    @Override
    public void bindAdapter() {
        // Posted to the main thread because loadApps calls this from a background task.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AppListFragment_.super.bindAdapter();
            }
        }
        );
    }

    @Override
    public void restoreScroll() {
        // The 100 ms delay lets the adapter post run and the layout settle first, so the
        // visible-range queries return real positions.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppListFragment_.super.restoreScroll();
            }
        }, 100L);

    }

    @Override
    public void showAdvice() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                AppListFragment_.super.showAdvice();
            }
        }
        );
    }

    @Override
    public void loadApps() {
        // Runs the load off the main thread. Any failure goes to the default uncaught-exception
        // handler rather than being lost inside the executor.
        org.a.a.a_2.a(new org.a.a.a_2.a_3("", 0, "") {
            @Override
            public void a() {
                try {
                    AppListFragment_.super.loadApps();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class AppListFragmentBuilder extends org.a.a.a.c {

        @Override
        public Object b() {
            return build();
        }

        /**
         * Copies the builder's argument bundle onto the new fragment.
         */
        public AppListFragment build() {
            AppListFragment_ fragment_ = new AppListFragment_();
            fragment_.g(a);
            return fragment_;
        }
    }
}
