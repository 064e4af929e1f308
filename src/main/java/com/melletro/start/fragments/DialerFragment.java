/*
 * Last-used tab: shows recent apps on a dial-style selector and remembers its offset. The subclass
 * creates the app provider when the view is bound; loadApps then runs on each resume and on
 * last-used loader changes, pulling recent apps up to the application's limit, binding them,
 * offering a one-time advice overlay and reporting the list as tab 0. A result with request code
 * 100 rereads and rebinds the list without touching the loader or the listener.
 */
package com.melletro.start.fragments;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.melletro.start.AppInfo;
import com.melletro.start.AppLoaderBase;
import com.melletro.start.AppPreferences;
import com.melletro.start.AppProvider;
import com.melletro.start.AppProviderFactory;
import com.melletro.start.R;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.main.MainApplication_;
import com.melletro.start.tracking.TrackerManager;
import com.melletro.start.view.AdviceView;
import com.melletro.start.view.AdviceViewFactory;
import com.melletro.start.view.DialerSelectView;

import java.util.List;

public class DialerFragment extends BaseAppsFragment
        implements AppLoaderBase.Listener, DialerSelectView.PositionListener {
    /**
     * Views and prefs are assigned by the subclass before loadApps can run.
     */
    RelativeLayout container;

    DialerSelectView dialer;

    protected AppPreferences prefs;

    protected AdviceView adviceView;

    /**
     * Replaced on each load; null until the first one.
     */
    private List<AppInfo> apps;

    private AppProvider appProvider;

    protected void setupProvider() {
        appProvider = AppProviderFactory.create(getActivity());
    }

    /**
     * The last-used store only gates the load. The app list itself comes from appProvider, which
     * setupProvider must have created first.
     */
    protected void loadApps() {
        if (getActivity() != null) {
            BaseApplication application = MainApplication_.getInstance();
            AppLoaderBase loader = application != null ? application.getLastUsedApps() : null;
            if (loader != null) {
                // The size limit comes from the application's getMaxLastApps.
                apps = appProvider.getRecentApps(MainApplication_.getInstance().getMaxLastApps());
                bindDialer();
                showAdvice();
                loader.setListener(this);
                if (listener != null) {
                    listener.onAppsLoaded(0, apps);
                }
            }
        }
    }

    /**
     * Attaches the listener first, then the data, then the saved offset, which is a float position
     * read from preferences.
     */
    protected void bindDialer() {
        dialer.setPositionListener(this);
        dialer.setAppInfoList(apps);
        dialer.setCurrentOffset(prefs.lastScrollPosition().get());
    }

    /**
     * Same once-per-instance advice pattern as the other tabs; accepting also moves focus to the
     * dialer.
     */
    protected void showAdvice() {
        if (adviceView == null && prefs.showLastUsedAdvice().get()) {
            adviceView = AdviceViewFactory.create(getActivity());
            adviceView.setClickListener(new AdviceView.AdviceClickListener() {
                @Override
                public void onAccept() {
                    prefs.showLastUsedAdvice().put(false);
                    dialer.requestFocus();
                    TrackerManager.logEvent(getActivity(), "Advice", "Click_accept1");
                }
            });
            container.addView(adviceView, -1, -1);
            adviceView.show(R.string.last_used_literal);
        }
    }

    /**
     * Loads before the superclass resume, so each return to the tab refreshes the list; in
     * DialerFragment_ this call only queues the background task.
     */
    @Override
    public void onResume() {
        loadApps();
        super.onResume();
    }

    @Override
    public void onAppsChanged() {
        loadApps();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader outlives this fragment, so its change callbacks stop with it.
        BaseApplication application = MainApplication_.getInstance();
        AppLoaderBase loader = application != null ? application.getLastUsedApps() : null;
        if (loader != null) {
            loader.setListener(null);
        }
    }

    /**
     * Each reported position is written straight to preferences, so the last one before leaving is
     * what bindDialer restores.
     */
    @Override
    public void onPositionChanged(float position) {
        prefs.lastScrollPosition().put(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the usage access request
        if (requestCode == 100) {
            apps = appProvider.getRecentApps(MainApplication_.getInstance().getMaxLastApps());
            bindDialer();
            showAdvice();
        }
    }
}
