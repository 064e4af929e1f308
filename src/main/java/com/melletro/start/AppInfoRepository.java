/*
 * Declares saving, loading and removal by package name of app records, each call given a Context.
 */
package com.melletro.start;

import android.content.Context;

import java.util.List;

public interface AppInfoRepository {

	void saveApp(Context ctx, AppInfo appinfo);

	List<AppInfo> loadApps(Context ctx);
	
	void removePackage(Context ctx, String pkgName);
}
