/*
 * Application subclass that holds the app-wide state other components reach through the singleton:
 * three app-list loaders, a lazily opened ORMLite database helper, cached analytics trackers and
 * preference-backed settings. onCreate initializes libraries, starts the first foreground check
 * and hooks the bubble manager into activity lifecycle events, which onTerminate removes again.
 * The prefs field is not assigned in this class, so the bubble getters rely on a subclass setting
 * it before they run.
 */
package com.melletro.start.main;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.melletro.start.AppLoader;
import com.melletro.start.AppLoaderBase;
import com.melletro.start.AppPreferences;
import com.melletro.start.HistogramAppLoader;
import com.melletro.start.HistoryAppLoader;
import com.melletro.start.PackageFilter;
import com.melletro.start.R;
import com.melletro.start.db.DatabaseHelper;
import com.melletro.start.tracking.TrackerManager;
import com.melletro.start.utils.BubbleManager;
import com.melletro.start.utils.StartupHelper;
import com.melletro.start.services.ForegroundTrackerService;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.HashMap;

public class BaseApplication extends Application {

    public enum TrackerId {
        APP_TRACKER
    }

    protected DatabaseHelper databaseHelper = null;
    protected HistoryAppLoader lastUsedApps;
    protected AppLoader installedApps;
    protected HistogramAppLoader mostUsedApps;
    protected AppPreferences prefs;
    /**
     * One tracker per id, created on first request by getTracker and reused afterwards.
     */
    protected HashMap<TrackerId, Tracker> trackers;


    /**
     * The loaders are created eagerly, so the getters never return null and lastUsedApps exists
     * before onCreate registers it as a listener.
     */
    public BaseApplication() {
        super();
        lastUsedApps = new HistoryAppLoader();
        installedApps = new AppLoader();
        mostUsedApps = new HistogramAppLoader();
        trackers = new HashMap<BaseApplication.TrackerId, Tracker>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLibraries();
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        // start tracker service
        ForegroundTrackerService.startForegroundCheck(this);

        // track the activity lifecycle for the bubble
        registerActivityLifecycleCallbacks(BubbleManager.getInstance());

        // SharedPreferences holds registered listeners only weakly, so the lastUsedApps field is
        // what keeps this listener reachable.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(lastUsedApps);
    }

    /**
     * Obtains the helper from OpenHelperManager on the first call and returns the cached one
     * afterwards, so every caller, including the tracker service's worker thread, shares one
     * helper.
     */
    public DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    public AppLoaderBase getLastUsedApps() {
        return lastUsedApps;
    }

    public AppLoaderBase getInstalledApps() {
        return installedApps;
    }

    public AppLoaderBase getMostUsedApps() {
        return mostUsedApps;
    }

    /**
     * Synchronized so concurrent callers create at most one tracker per id; the map entry is
     * stored even when no branch matches, which makes such an id map to null from then on.
     */
    public synchronized  Tracker getTracker(TrackerId trackerId) {
        if (!trackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if (TrackerId.APP_TRACKER == trackerId) t = analytics.newTracker(R.xml.app_tracker);
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    public synchronized boolean isBubbleEnabled() {
        return prefs.firstRun().get();
    }

    public synchronized void setBubbleEnabled(boolean enabled) {
        prefs.firstRun().put(enabled);
    }

    public synchronized boolean areAnimationsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences( this).getBoolean( getResources().getString(R.string.pref_animations_key), true);
    }

    /**
     * The setting is stored as a string and parsed here; with no stored value, the default "10"
     * yields 10.
     */
    public synchronized int getMaxLastApps() {
        return Integer.parseInt( PreferenceManager.getDefaultSharedPreferences( this).getString( getResources().getString(R.string.pref_max_last_apps_key), "10"));
    }

    public synchronized void registerPreferenceListener( SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceManager.getDefaultSharedPreferences( this).registerOnSharedPreferenceChangeListener( listener);
    }

    /**
     * Sorts the excluded-package list that ForegroundTrackerService consults through
     * PackageFilter.isExcluded, then initializes tracking and analytics helpers.
     */
    private void initLibraries() {
        PackageFilter.sortExcludedPackages();

        // prepare usage trackers
        TrackerManager.init();

        // startup helpers
        StartupHelper.initAnalytics( this);
    }

    @Override
    public void onTerminate() {
        // Removes the lifecycle callback registered in onCreate.
        unregisterActivityLifecycleCallbacks(BubbleManager.getInstance());
        super.onTerminate();
    }

}
