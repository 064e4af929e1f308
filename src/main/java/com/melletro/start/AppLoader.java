/*
 * Fills the base class's cached list from AppScanner, which reads the store or scans installed
 * apps.
 */
package com.melletro.start;

import android.content.Context;

import java.util.List;

public class AppLoader extends AppLoaderBase {
    @Override
    public void loadApps(Context context) {
        List<AppInfo> apps = AppScanner.getApps(context);
        setApps(apps);
    }
}
