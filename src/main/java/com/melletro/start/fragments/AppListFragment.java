/*
 * Alphabetical app-list tab: a RecyclerView of installed apps beside a letter strip that jumps to
 * a letter and highlights the names currently on screen. setupRecyclerView wires the list, starts
 * loadApps and registers for letter taps. loadApps fetches the list, binds a new adapter (which
 * restores the saved scroll), offers a one-time advice overlay, subscribes to loader changes and
 * reports the list to the parent as tab 1. The first visible position is saved to preferences by
 * scrolling and letter taps and read back on each rebind. AppListFragment_ runs the load in a
 * background task and posts the view steps to the main thread.
 */
package com.melletro.start.fragments;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melletro.start.AppInfo;
import com.melletro.start.AppLoaderBase;
import com.melletro.start.AppPreferences;
import com.melletro.start.R;
import com.melletro.start.tabs.AppListAdapter;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.main.MainApplication_;
import com.melletro.start.tracking.TrackerManager;
import com.melletro.start.view.AdviceView;
import com.melletro.start.view.AdviceViewFactory;
import com.melletro.start.view.AlphaLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseAppsFragment
        implements AppLoaderBase.Listener, AlphaLinearLayout.UpdateSelectionListener {
    /**
     * Views and prefs are assigned by the subclass before setupRecyclerView runs.
     */
    ViewGroup container;

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;

    AppListAdapter adapter;

    AlphaLinearLayout alphaLayout;

    AdviceView adviceView;

    AppPreferences prefs;

    /**
     * Latest list from the installed-app loader; null until the first load and replaced on each
     * reload. The adapter and letter strip are built from it.
     */
    private List<AppInfo> apps = null;

    /**
     * layoutManager must exist before loadApps, because restoreScroll and the highlight code read
     * visible positions from it.
     */
    protected void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new ScrollListener());
        loadApps();
        alphaLayout.setUpdateSelectionListener(this);
    }

    /**
     * Does nothing when detached (getActivity() null) or when no installed-app loader is
     * available. Position 1 identifies this tab to the listener.
     */
    protected void loadApps() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            BaseApplication application = MainApplication_.getInstance();
            AppLoaderBase loader = application != null ? application.getInstalledApps() : null;
            if (loader != null) {
                // The same list is stored for later rebinds and passed to the listener.
                List<AppInfo> loaded = apps = loader.getApps(fragmentActivity);
                bindAdapter();
                showAdvice();
                // Each reload registers again; onDestroy clears the registration.
                loader.setListener(this);
                if (listener != null) {
                    listener.onAppsLoaded(1, loaded);
                }
            }
        }
    }

    /**
     * Each load builds a fresh adapter over the current apps rather than updating the old one,
     * then restores the scroll position.
     */
    protected void bindAdapter() {
        AppClickHandler clickHandler = new AppClickHandler(getActivity());
        adapter = new AppListAdapter(getActivity(), apps, clickHandler);
        recyclerView.setAdapter(adapter);
        restoreScroll();
    }

    /**
     * Shown at most once per fragment instance, since adviceView stays set, and only while the
     * preference flag is true; accepting clears the flag so later instances skip it. The two -1
     * values are MATCH_PARENT for width and height.
     */
    protected void showAdvice() {
        if (adviceView == null && prefs.showAlphaAdvice().get()) {
            adviceView = AdviceViewFactory.create(getActivity());
            adviceView.setClickListener(new AdviceView.AdviceClickListener() {
                @Override
                public void onAccept() {
                    prefs.showAlphaAdvice().put(false);
                    TrackerManager.logEvent(getActivity(), "Advice", "Click_accept2");
                }
            });
            container.addView(adviceView, -1, -1);
            adviceView.show(R.string.alpha_literal);
        }
    }

    /**
     * Order matters: the letters are rebuilt from the new list first, the first letter is applied
     * with false so nothing is saved, and then the saved position overrides that scroll and drives
     * the highlight. Passing true would overwrite the saved position with the first letter's
     * position before it is read.
     */
    protected void restoreScroll() {
        alphaLayout.updateLetters(apps);
        onCharSelected(alphaLayout.getLetter(0), false);
        layoutManager.scrollToPositionWithOffset(prefs.alphaScrollPosition().get(), 0);
        updateVisibleItems(prefs.alphaScrollPosition().get());
    }

    @Override
    public void onCharSelected(char character, boolean updateSharedPrefs) {
        int position = adapter.findPositionForLetter(character);
        if (position != -1) {
            int visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
            int firstVisible = position;
            int lastVisible = position + visibleCount;
            // Near the end of the list, highlight the last full page instead
            if (lastVisible >= adapter.getItemCount()) {
                lastVisible = adapter.getItemCount() - 1;
                firstVisible = Math.max(adapter.getItemCount() - visibleCount, 0);
            }
            layoutManager.scrollToPositionWithOffset(position, 0);
            if (updateSharedPrefs) {
                // Only letter taps pass true here; restoreScroll passes false.
                prefs.alphaScrollPosition().put(position);
            }

            List<String> newlySelected = new ArrayList<>();
            for (int i = firstVisible; i <= lastVisible; ++i) {
                newlySelected.add(adapter.getAppName(i));
            }
            alphaLayout.highlightRange(newlySelected);
        }
    }

    /**
     * newTop shifts the visible range. Both bounds are clamped to 0..size-1 of the adapter's list,
     * which a background reload may not have replaced yet, and an empty list still yields index 0.
     */
    protected void updateVisibleItems(int newTop) {
        List<String> newlySelected = new ArrayList<>();
        // Example: positions 3 to 9 visible with newTop 5 give 8 to 14; with 12 items that clamps
        // to 8 to 11.
        int firstVisible = layoutManager.findFirstVisibleItemPosition() + newTop;
        int lastVisible = layoutManager.findLastVisibleItemPosition() + newTop;
        firstVisible = Math.max(Math.min(firstVisible, adapter.getItemCount() - 1), 0);
        lastVisible = Math.max(Math.min(lastVisible, adapter.getItemCount() - 1), 0);
        for (int i = firstVisible; i <= lastVisible; ++i) {
            newlySelected.add(adapter.getAppName(i));
        }
        alphaLayout.highlightRange(newlySelected);
    }

    /**
     * Loader change callback; reloads and rebinds the whole list.
     */
    @Override
    public void onAppsChanged() {
        loadApps();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader outlives this fragment, so its change callbacks stop with it.
        BaseApplication application = MainApplication_.getInstance();
        AppLoaderBase loader = application != null ? application.getInstalledApps() : null;
        if (loader != null) {
            loader.setListener(null);
        }
    }

    /**
     * Static, so it holds only the activity passed at bind time and not the fragment.
     */
    private static class AppClickHandler implements AppListAdapter.AppClickListener {
        Activity activity;

        public AppClickHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onAppClick(AppInfo info, View view) {
            info.launch(activity);
        }
    }

    /**
     * An inner class so it can reach the fragment's layoutManager and prefs.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The highlight is refreshed on every scroll callback, including zero-distance ones
            // after a layout.
            updateVisibleItems(0);
            // A layout also reports here with no distance; saving then would overwrite the
            // position before restoreScroll reads it.
            if (dx != 0 || dy != 0) {
                prefs.alphaScrollPosition().put(layoutManager.findFirstVisibleItemPosition());
            }
        }
    }
}
