package com.melletro.start;

import android.content.Context;
import android.os.Build;

/**
 * A convenience class used to instantiate the preferred AppProvider instance. The type of instance
 * depends on the Android API version available on the target device. Just an object for the
 * requested AppProvider interface is returned. Preference is given to Usage Statistics API tracking
 * information, because it was introduced within Android API Lollipop the class defaults to the
 * ProcessAppProvider.
 */
public class AppProviderFactory {

	/**
	 * Builds the best AppProvider available for the current Android API version
	 * Preference is given to Usage Statistics API tracking information, because it was introduced
	 * within Android API Lollipop the class defaults to the ProcessAppProvider.
	 * 
	 * @param context
	 *            The Context used to create the AppProvider
	 * @return An AppProvider instance
	 */
	public static AppProvider create(Context context) {
		AppProvider provider = null;

		// This picks by API level alone; isAvailable is not consulted here, so the usage-stats
		// provider may be returned without access granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			provider = new UsageStatsAppProvider(context);
		} else {
			provider = new ProcessAppProvider(context);
		}
		return provider;
	}
}
