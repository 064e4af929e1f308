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
        // The instance is published and services built before super.onCreate(), because
        // BaseApplication.onCreate starts work that reads services.
        INSTANCE_ = this;
        initServices();
        super.onCreate();
    }

    private void initServices() {
		services = new AppPreferences( this);
    }

}
