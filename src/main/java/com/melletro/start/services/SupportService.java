package com.melletro.start.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.melletro.start.AppLoaderBase;
import com.melletro.start.AppScanner;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.main.MainApplication_;

/**
 * Keeps the stored app list and installed-app cache in step with package installs and removals.
 */
public class SupportService extends IntentService {

    private static final String ACTION_PACKAGE_ADDED    = "com.softonic.apporcrapp.services.action.PACKAGE_ADDED";
    private static final String ACTION_PACKAGE_REMOVED  = "com.softonic.apporcrapp.services.action.PACKAGE_REMOVED";

    private static final String EXTRA_PACKAGE_NAME      = "com.softonic.apporcrapp.services.extra.PACKAGE_NAME";

    /**
     * Starts this service to handle an added package. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void notifyPackageAdded( Context context, String packageName) {
        Intent intent = new Intent( context, SupportService.class);
        intent.setAction( ACTION_PACKAGE_ADDED);
        intent.putExtra( EXTRA_PACKAGE_NAME, packageName);
        context.startService( intent);
    }

    /**
     * Starts this service to handle a removed package. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void notifyPackageRemoved( Context context, String packageName) {
        Intent intent = new Intent( context, SupportService.class);
        intent.setAction( ACTION_PACKAGE_REMOVED);
        intent.putExtra( EXTRA_PACKAGE_NAME, packageName);
        context.startService( intent);
    }

    public SupportService() {
        super("SupportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ( intent != null) {
            final String action = intent.getAction();
            if ( ACTION_PACKAGE_ADDED.equals( action)) {
                // The package name may be null if the extra is missing; it is passed on unchecked.
                final String packageName = intent.getStringExtra( EXTRA_PACKAGE_NAME);
                handlePackageAdded( this, packageName);
            } else if ( ACTION_PACKAGE_REMOVED.equals( action)) {
                final String packageName = intent.getStringExtra( EXTRA_PACKAGE_NAME);
                handlePackageRemoved( this, packageName);
            }
        }
    }

	/**
	 * Handle action PACKAGE_ADDED in the provided background thread with the provided
	 * parameters.
	 */
	private void handlePackageAdded( Context context, String packageName) {
        BaseApplication app = MainApplication_.getInstance();

        // store the application
        AppScanner.storeApp( context, packageName);

        // force reload the cache containing the installed apps
        AppLoaderBase loader = null;
        if ( app != null) loader = app.getInstalledApps();
        if ( loader != null) loader.loadApps( this);
	}

	/**
	 * Handle action PACKAGE_REMOVED in the provided background thread with the provided
	 * parameters.
	 */
	private void handlePackageRemoved( Context context, String packageName) {
        BaseApplication app = MainApplication_.getInstance();

        // remove the application
        AppScanner.removeApp( context, packageName);

        // force reload the cache containing the installed apps
        AppLoaderBase loader = null;
        if ( app != null) loader = app.getInstalledApps();
        if ( loader != null) loader.loadApps( this);
    }

}
