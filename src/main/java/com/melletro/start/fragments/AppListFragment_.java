/*
 * Concrete AppListFragment built on the AndroidAnnotations runtime: it inflates fragment_alpha,
 * binds views by id once the view exists, and moves the base steps onto other threads. loadApps
 * runs as a background task, bindAdapter and showAdvice are posted to the main looper, and
 * restoreScroll is posted with a 100 ms delay. Within one load, the loader fetch therefore happens
 * off the UI thread and all view work follows on it in posting order. Instances come from
 * builder(), which attaches the arguments.
 */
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppListFragment_ extends AppListFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    /**
     * Handler on the main looper, so view work posted from the background task runs on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ registers with it, then puts the previous
        // one back so the registration is scoped to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups then find nothing.
        return (rootView == null) ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment is asked first; fragment_alpha is inflated only when it supplies no
        // view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_alpha, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so lookups after the view is gone return null instead of searching a discarded
        // hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity() during onCreate, so prefs rely on the fragment already being
        // attached.
        prefs = new AppPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the three views and then runs setupRecyclerView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AppListFragmentBuilder builder() {
        return new AppListFragmentBuilder();
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // These ids supply the letter strip, the advice container and the list; layoutManager is
        // created later in setupRecyclerView.
        alphaLayout = (AlphaLinearLayout) hasViews.findViewById(R.id.alpha_chars);
        container = (ViewGroup) hasViews.findViewById(R.id.root_container);
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.app_list);
        setupRecyclerView();
    }

    @Override
    public void bindAdapter() {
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
        // Queued 100 ms later than the adapter binding that calls it, so the list has had a chance
        // to lay out before visible positions are read and the saved position applied.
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
        // The base body runs on a worker; its calls to bindAdapter and showAdvice reach the
        // overrides above and go back to the main thread. Any throwable is handed to the default
        // uncaught-exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AppListFragment_.super.loadApps();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class AppListFragmentBuilder extends FragmentBuilder<AppListFragmentBuilder, AppListFragment> {

        public AppListFragment build() {
            // Returns the AppListFragment_ subclass so the threading overrides apply.
            AppListFragment_ fragment_ = new AppListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
