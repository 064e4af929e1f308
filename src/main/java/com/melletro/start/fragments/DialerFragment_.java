/*
 * Concrete DialerFragment: inflates fragment_last_used, binds the container and dialer by id once
 * the view exists, and creates the provider at that point. loadApps is moved to a background task,
 * while bindDialer and showAdvice are posted to the main looper, so the recent-app query runs off
 * the UI thread and the dialer is filled afterwards on it. builder() returns this subclass with
 * its arguments attached.
 */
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialerFragment_ extends DialerFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    /**
     * Main-looper handler that carries view work from the loader task back to the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap, register, restore: keeps the registration made in init_ scoped to this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the span from onCreateView to onDestroyView.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the base fragment supplies no view.
            rootView = inflater.inflate(R.layout.fragment_last_used, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // AppPreferences is built from the activity during onCreate, before any view exists.
        prefs = new AppPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and creates the provider; the lifecycle
        // runs this before onResume calls loadApps.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DialerFragmentBuilder builder() {
        return new DialerFragmentBuilder();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        container = (RelativeLayout) hasViews.findViewById(R.id.last_used_container);
        dialer = (DialerSelectView) hasViews.findViewById(R.id.dialer);
        // Only the provider is created here. Loading waits for resume, which calls loadApps.
        setupProvider();
    }

    @Override
    public void bindDialer() {
        // Posted because loadApps calls it from a worker thread, while the dialer view may only be
        // touched on the main thread.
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
        // Both onResume and onAppsChanged end up here. Errors go to the default uncaught-exception
        // handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    DialerFragment_.super.loadApps();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class DialerFragmentBuilder extends FragmentBuilder<DialerFragmentBuilder, DialerFragment> {

        public DialerFragment build() {
            // Returns the subclass so the threading overrides apply.
            DialerFragment_ fragment_ = new DialerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
