package com.melletro.start;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A provider which gathers information about applications which are currently available and active
 * on the device. A simple wrapper class is used to gather information about apps and Activity
 * queries are run.
 */
public class ProcessAppProvider extends AppProvider {

	/**
	 * Creates a new Process App Provider given the provided Context
	 * 
	 * @param context
	 *            The Context to hold, may be null
	 */
	public ProcessAppProvider(Context context) {
		super(context);
	}

	@Override
	public List<AppInfo> queryApps(int maxResults) {
		List<AppInfo> mostRecentApps = new ArrayList<AppInfo>();
		// The foreground filter is off, so any running process with a launchable package is a
		// candidate.
		List<RunningAppProcessInfo> runningProcessAppInfo = new RunningProcessFinder(
				this.context).listRunningApps(false);

		if ((this.packageManager != null)
				&& (runningProcessAppInfo != null)
				&& (!runningProcessAppInfo.isEmpty())) {

			// Allocated again here, so the list returned is never null even when nothing resolves.
			mostRecentApps = new ArrayList<AppInfo>();

			/*
			 * Resolve the running processes into apps, skipping duplicates
			 */
			for (int i = 0; (i < runningProcessAppInfo.size())
					&& (mostRecentApps.size() < maxResults); i++) {
				RunningAppProcessInfo info = runningProcessAppInfo.get(i);
				AppInfo appInfo = resolveApp(info.processName);

				// contains relies on AppInfo equality to skip duplicates, and duplicates do not
				// count toward maxResults.
				if ((appInfo != null) && (!mostRecentApps.contains(appInfo))) {
					mostRecentApps.add(appInfo);
				}

			}
		}
		return mostRecentApps;
	}

	@Override
	public boolean isAvailable() {
		/*
		 * This provider implementation is always possible
		 */
		return true;
	}
}
