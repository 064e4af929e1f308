package com.melletro.start.utils;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Holds the one-time start-up setup for analytics.
 */
public class StartupHelper {
	public static void initAnalytics(Application application) {
		// Registers the bundled SDK kit with the application context
		Fabric.with(application.getApplicationContext(), new Crashlytics());
	}
}
