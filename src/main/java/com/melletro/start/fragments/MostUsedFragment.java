/*
 * Most-used tab: a scrollable set of app rows led by usage order and padded with the remaining
 * installed apps. With at least seven usage entries the loader's list leads; otherwise seven
 * popular apps lead and a different one-time advice is offered. The chosen list is bound, the
 * saved vertical scroll is restored, the loader listener is set, and the list is reported as tab
 * 2. Scrolling saves its y offset on each change.
 */
package com.melletro.start.fragments;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.melletro.start.AppInfo;
import com.melletro.start.AppLoaderBase;
import com.melletro.start.AppPreferences;
import com.melletro.start.PopularAppProvider;
import com.melletro.start.R;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.main.MainApplication_;
import com.melletro.start.tracking.TrackerManager;
import com.melletro.start.view.AdviceView;
import com.melletro.start.view.AdviceViewFactory;
import com.melletro.start.view.MostUsedLinearLayout;
import com.melletro.start.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

public class MostUsedFragment extends BaseAppsFragment
        implements AppLoaderBase.Listener, MostUsedLinearLayout.AppClickListener {
    /**
     * Views and prefs are assigned by the subclass before setupScroll runs.
     */
    RelativeLayout container;

    protected ObservableScrollView scrollView;

    protected MostUsedLinearLayout mostUsedView;

    protected AppPreferences prefs;

    protected AdviceView adviceView;

    /**
     * Survives view recreation, so a later setupScroll rebinds it instead of reloading.
     */
    private List<AppInfo> apps;

    /**
     * The first view setup loads; later ones reuse the held list. The scroll callback is attached
     * in both cases, so y is saved on every scroll.
     */
    protected void setupScroll() {
        if (apps == null) {
            loadApps();
        } else {
            bindApps();
        }
        scrollView.setOnScrollChangedCallback(new ObservableScrollView.ScrollCallback() {
            @Override
            public void onScrolled(int x, int y) {
                prefs.mostScrollPosition().put(y);
            }
        });
    }

    /**
     * Example: 5 usage entries are below 7, so seven popular apps are used; 7 or more keep the
     * loader's list. Both paths merge in installed apps, bind the result and pick their matching
     * advice.
     */
    protected void loadApps() {
        BaseApplication application = MainApplication_.getInstance();
        AppLoaderBase loader = application != null ? application.getMostUsedApps() : null;
        if (loader != null) {
            List<AppInfo> list = loader.getApps(getActivity());
            // Without enough usage data, fall back to commonly used apps
            if (list != null && list.size() >= 7) {
                apps = mergeInstalledApps(list);
                bindApps();
                showAdviceMostUsed();
            } else {
                PopularAppProvider provider = new PopularAppProvider(getActivity());
                apps = mergeInstalledApps(provider.getPopularApps(7));
                bindApps();
                showAdviceMostCommon();
            }
            // Set after binding on each load; onDestroy clears it.
            loader.setListener(this);
            if (listener != null) {
                listener.onAppsLoaded(2, apps);
            }
        }
    }

    /**
     * Rows are populated before the scroll is restored, so the saved offset applies to filled
     * content.
     */
    protected void bindApps() {
        mostUsedView.populateRows(apps);
        mostUsedView.setOnClickListener(this);
        scrollToSaved();
    }

    /**
     * Smooth scroll to the saved y; x stays 0.
     */
    protected void scrollToSaved() {
        scrollView.smoothScrollTo(0, prefs.mostScrollPosition().get());
    }

    protected void showAdviceMostCommon() {
        if (adviceView == null && prefs.showMostCommonAdvice().get()) {
            adviceView = AdviceViewFactory.create(getActivity());
            adviceView.setClickListener(new AdviceView.AdviceClickListener() {
                @Override
                public void onAccept() {
                    prefs.showMostCommonAdvice().put(false);
                    TrackerManager.logEvent(getActivity(), "Advice", "Click_accept3_1");
                }
            });
            container.addView(adviceView, -1, -1);
            adviceView.show(R.string.most_common_literal);
        }
    }

    /**
     * Keeps the input order and appends installed apps that are not in it, except this app.
     * Membership uses AppInfo.equals, so whether an app is counted twice depends on how it
     * compares entries. Each appended entry gets a new Drawable from the icon's constant state
     * instead of the loader's instance. Returns null when detached or given null, and that null is
     * what gets bound.
     */
    protected List<AppInfo> mergeInstalledApps(List<AppInfo> list) {
        Activity fragmentActivity = getActivity();
        if (fragmentActivity != null && list != null) {
            AppLoaderBase installedApps = MainApplication_.getInstance().getInstalledApps();
            List<AppInfo> installed = installedApps.getApps(fragmentActivity);
            List<AppInfo> merged = new ArrayList<>(list);
            for (AppInfo app : installed) {
                // Skip this app itself.
                if (app.getPackageName().compareTo(fragmentActivity.getPackageName()) != 0) {
                    if (!merged.contains(app)) {
                        merged.add(AppInfo.create(app.getTitle(),
                                app.getPackageName(),
                                app.getIcon().getConstantState().newDrawable()));
                    }
                }
            }
            return merged;
        } else {
            return null;
        }
    }

    protected void showAdviceMostUsed() {
        if (adviceView == null && prefs.showMostUsedAdvice().get()) {
            adviceView = AdviceViewFactory.create(getActivity());
            adviceView.setClickListener(new AdviceView.AdviceClickListener() {
                @Override
                public void onAccept() {
                    prefs.showMostUsedAdvice().put(false);
                    TrackerManager.logEvent(getActivity(), "Advice", "Click_accept3_2");
                }
            });
            container.addView(adviceView, -1, -1);
            adviceView.show(R.string.most_used_literal);
        }
    }

    @Override
    public void onAppClick(AppInfo app) {
        app.launch(getActivity());
    }

    /**
     * Reloads, so the choice between the usage list and the popular list is made again.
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
        AppLoaderBase loader = application != null ? application.getMostUsedApps() : null;
        if (loader != null) {
            loader.setListener(null);
        }
    }
}
