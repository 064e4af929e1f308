package com.melletro.start.main;

import com.melletro.start.AppPreferences;

/**
 * Concrete application class; getInstance returns null until onCreate has run.
 */
public final class MainApplication_ extends BaseApplication {
    private static BaseApplication INSTANCE_;

    public static BaseApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        // The instance is published and prefs built before super.onCreate(), because
        // BaseApplication.onCreate starts work that reads prefs.
        INSTANCE_ = this;
        initPrefs();
        super.onCreate();
    }

    private void initPrefs() {
		prefs = new AppPreferences( this);
    }

}
