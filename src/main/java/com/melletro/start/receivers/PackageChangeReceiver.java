/*
 * Forwards package install and uninstall broadcasts to SupportService with the affected package
 * name, ignoring other actions and broadcasts that belong to an app update.
 */
package com.melletro.start.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melletro.start.services.SupportService;

public class PackageChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ( Intent.ACTION_PACKAGE_ADDED.compareTo( intent.getAction()) == 0) {
            onPackageAdded( context, intent);
        } else if ( Intent.ACTION_PACKAGE_REMOVED.compareTo( intent.getAction()) == 0) {
            onPackageRemoved( context, intent);
        }
	}

    private void onPackageAdded( Context context, Intent intent) {
        // During an update Android sends removal and addition broadcasts with EXTRA_REPLACING
        // true; skipping them keeps an update from looking like an uninstall followed by a fresh
        // install.
        if (!intent.hasExtra( Intent.EXTRA_REPLACING) ||
                !intent.getBooleanExtra( Intent.EXTRA_REPLACING, false)) {
            String packageName = extractPackageName( intent);
            SupportService.notifyPackageAdded( context, packageName);
        }
    }

    private void onPackageRemoved( Context context, Intent intent) {
        if (!intent.hasExtra( Intent.EXTRA_REPLACING) ||
                !intent.getBooleanExtra( Intent.EXTRA_REPLACING, false)) {
            String packageName = extractPackageName( intent);
            SupportService.notifyPackageRemoved( context, packageName);
        }
    }

    private String extractPackageName( Intent intent) {
        // The data URI has the form package:com.example.app, so removing the scheme prefix leaves
        // com.example.app.
        return intent.getData().toString().replace( "package:", "");
    }

}
