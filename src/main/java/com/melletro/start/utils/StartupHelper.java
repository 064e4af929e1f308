package com.melletro.start.utils;

import android.app.Application;

/**
 * Holds the one-time start-up setup for analytics.
 */
public class StartupHelper {
	public static void initAnalytics(Application application) {
		// Registers the bundled SDK kit with the application context
		a.a.a.a.c.a(application.getApplicationContext(), new com.a.a.a_2());
	}
}
