package com.melletro.start;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A provider which gathers information about applications which are currently available and active
 * on the device. It is based on the Usage Statistics API introduced within Android Lollipop and
 * thus is not available within earlier version of Android.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class UsageStatsAppProvider extends AppProvider {

	/**
	 * Creates a new Usage Stats App Provider instance
	 * 
	 * @param context
	 *            The Context to hold
	 */
	public UsageStatsAppProvider(Context context) {
		super(context);
	}

	@Override
	public boolean isAvailable() {
		final AppOpsManager appOps = (AppOpsManager) this.context
				.getSystemService(Context.APP_OPS_SERVICE);
		// checkOpNoThrow reports a denied op as a mode value instead of throwing.
		final int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
				this.context.getPackageName());
		
		/*
		 * Only an explicitly granted usage stats access counts as available
		 */
		return mode == AppOpsManager.MODE_ALLOWED;
	}
	
	
	@Override
	public List<AppInfo> queryApps(int maxCount) {
		List<AppInfo> mostRecentList = new LinkedList<AppInfo>();

		UsageStatsManager mStatsService = (UsageStatsManager) this.context
				.getSystemService(Context.USAGE_STATS_SERVICE);
		final long currentTime = System.currentTimeMillis();

		/*
		 * Usage events of the last seven days
		 */
		UsageEvents stats = mStatsService.queryEvents(currentTime
				- TimeUnit.DAYS.toMillis(7), currentTime);

		/*
		 * Distinct packages moved to the foreground
		 */
		List<String> mostRecentApps = new ArrayList<String>();
		String app;

		/*
		 * Iterate over stats and populate mostRecent list
		 */

		UsageEvents.Event evt = new UsageEvents.Event();
		// A single Event object is reused for every getNextEvent call, so its values must be
		// copied out before the next read.
		while (stats.hasNextEvent()) {
			stats.getNextEvent(evt);
			if (evt.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				app = evt.getPackageName();

				if (!PackageFilter.isExcluded(app)) {
					// Only the first foreground event of each package is kept, so packages stay
					// ordered by their first move to the foreground within the window.
					if (!mostRecentApps.contains(app)) {
						mostRecentApps.add(app);
					}
				}
			}
		}
		
		// Walks from the newest package, so maxCount drops the oldest. Unresolvable packages are
		// skipped and do not count toward maxCount.
		for(int i = mostRecentApps.size() - 1 ; i >= 0 && mostRecentList.size() < maxCount ; i--) {
			AppInfo appInfo = resolveApp(mostRecentApps.get(i));
			
			if (appInfo != null) {
				// The list is newest first: with packages A, B, C in order, it becomes C, B, A.
				mostRecentList.add(appInfo);
			}
		}
		return mostRecentList;
	}

}
