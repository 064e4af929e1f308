/*
 * Concrete MostUsedFragment: inflates fragment_most_used, binds the row layout, container and
 * scroll view by id once the view exists, and then runs setupScroll. loadApps is moved to a
 * background task, bindApps and both advice methods are posted to the main looper, and
 * scrollToSaved is posted with a 100 ms delay. The usage and popular-app queries therefore run off
 * the UI thread, and rows, advice and scrolling follow on it in posting order. builder() returns
 * this subclass with its arguments attached.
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
import com.melletro.start.view.MostUsedLinearLayout;
import com.melletro.start.view.ObservableScrollView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MostUsedFragment_ extends MostUsedFragment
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
            rootView = inflater.inflate(R.layout.fragment_most_used, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so lookups after the view is gone return null.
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
        // Triggers onViewChanged, which binds the views and starts setupScroll.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MostUsedFragmentBuilder builder() {
        return new MostUsedFragmentBuilder();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        mostUsedView = (MostUsedLinearLayout) hasViews.findViewById(R.id.container);
        container = (RelativeLayout) hasViews.findViewById(R.id.most_used_container);
        scrollView = (ObservableScrollView) hasViews.findViewById(R.id.scroll_view);
        // On the first view this starts the background load; on later views it rebinds the held
        // list through the posted bindApps.
        setupScroll();
    }

    @Override
    public void bindApps() {
        // Posted because loadApps calls it from a worker thread, while the rows may only be
        // touched on the main thread.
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
        // Runs 100 ms after being queued from the posted row binding, so the scroll view has had a
        // layout pass with the new rows before scrolling to the saved y.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                MostUsedFragment_.super.scrollToSaved();
            }
        }, 100L);
    }

    @Override
    public void loadApps() {
        // The base body runs on a worker; the bind and advice calls inside it reach the overrides
        // above. Errors go to the default uncaught-exception handler instead of being lost in the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MostUsedFragment_.super.loadApps();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class MostUsedFragmentBuilder extends FragmentBuilder<MostUsedFragmentBuilder, MostUsedFragment> {

        public MostUsedFragment build() {
            // Returns the subclass so the threading overrides apply.
            MostUsedFragment_ fragment_ = new MostUsedFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
