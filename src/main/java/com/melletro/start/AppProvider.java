package com.melletro.start;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.melletro.start.db.DBAppHistory;
import com.melletro.start.main.MainApplication_;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * A utility class used to gather from Android APIs a list of application. Internally a simple
 * Template pattern has been applied to the class: subclasses perform the actual query and the
 * retrieved applications are also stored within a local DB.
 */
public abstract class AppProvider {

	// PROTECTED MEMBERS
	/**
	 * The Context being held
	 */
	protected final Context context;

	/**
	 * The PackageManager to get application information
	 */
	protected final PackageManager packageManager;

	/**
	 * Creates a new provider given the provided Context
	 * 
	 * @param context
	 *            The Context to hold, may be null
	 */
	public AppProvider(Context context) {
		this.context = context;
		// A null Context leaves packageManager null, and getRecentApps then returns null instead
		// of a list.
		this.packageManager = (this.context != null ? this.context
				.getPackageManager() : null);
	}

	/**
	 * Provides a list of recently used application, from 0 to count applications max
	 * 
	 * @param count
	 *            The maximum number of items to be returned
	 * @return A list of recently used apps, or null if no PackageManager is available
	 */
	public List<AppInfo> getRecentApps(int count) {

		List<AppInfo> apps = null;

		if (this.packageManager != null) {
			// queryApps must never return null, because isEmpty is called on its result without a
			// check.
			apps = this.queryApps(count);
		
			if (!apps.isEmpty()){
				/*
				 * Applications retrieved are also stored within the local DB
				 */
				RuntimeExceptionDao<DBAppHistory, Integer> appHistoryDao = MainApplication_.getInstance().getDatabaseHelper().getAppHistoryDao();
				
				for(AppInfo app : apps){
					DBAppHistory appHistory = new DBAppHistory();
					appHistory.setPackageName(app.getPackageName());
					// Each row reads the clock separately, so apps in one batch may carry slightly
					// different timestamps.
					appHistory.setTimeStamp(System.currentTimeMillis());
					
					appHistoryDao.create(appHistory);
				}
			}
		}
		return apps;
	}

	protected abstract List<AppInfo> queryApps(int maxCount);

	/**
	 * Determines if the rules for the App Provider are available
	 * 
	 * @return True if available, false if not
	 */
	public abstract boolean isAvailable();

	/**
	 * Helper method, which queries the PackageManager for the applications associated with provided
	 * package identifier, if possible.
	 * 
	 * @param appPackage
	 *            The given application identifier
	 * @return An AppInfo instances listing application information
	 */
	protected AppInfo resolveApp(String appPackage) {

		// Requires a non-null packageManager; null is returned when the package has no launch
		// intent or no activity resolves for it.
		Intent intent = packageManager.getLaunchIntentForPackage(appPackage);
		ResolveInfo appInfo = (intent != null ? packageManager.resolveActivity(
				intent, 0) : null);
		return (appInfo != null ? AppScanner.buildAppInfo(context,
				packageManager, appInfo) : null);
	}
}
