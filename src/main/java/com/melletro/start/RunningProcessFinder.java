package com.melletro.start;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class finds the {@link android.app.ActivityManager.RunningAppProcessInfo}
 * of a running process and replaces the process name by the apk package name.
 * <p/>
 * The list of apk packages is obtain thanks to {@link android.app.ActivityManager}.
 * The {@link android.app.ActivityManager.RunningAppProcessInfo#pkgList} field has to be analyzed
 * to get the package name of the apk from the current process.
 * The package name is tested by using {@link android.content.pm.PackageManager#getLaunchIntentForPackage(String)}.
 * The apk package name is then set in the {@link android.app.ActivityManager.RunningAppProcessInfo#processName} field.
 */
public class RunningProcessFinder {

    // PRIVATE ATTRIBUTES
    private ActivityManager activityManager = null;
    private PackageManager packageManager = null;

    /**
     * Parameterized constructor.
     * Gets a reference on the system {@link android.app.ActivityManager}
     * and on the system {@link android.content.pm.PackageManager}.
     *
     * @param ctx a reference of the application context.
     */
    public RunningProcessFinder(Context ctx) {
        activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = ctx.getPackageManager();
    }

    /**
     * Returns a list of running apps.
     * <p/>
     * The list is based on the {@link android.app.ActivityManager.RunningAppProcessInfo} list
     * returned by {@link android.app.ActivityManager#getRunningAppProcesses()} method.
     * When only foreground apps are requested, each running app is tested with the
     * {@link #isForeground(android.app.ActivityManager.RunningAppProcessInfo)} method,
     * then the package name is tested with {@link #findLaunchablePackage(android.app.ActivityManager.RunningAppProcessInfo)}
     * method and the {@link android.app.ActivityManager.RunningAppProcessInfo#processName} attribute
     * is set to hold the apk package name.
     *
     * @param onlyForegroundApps when set to true, only the running apps in foreground are added to the list.
     * @return the list of the running apps.
     */
    public List<ActivityManager.RunningAppProcessInfo> listRunningApps(boolean onlyForegroundApps) {
        String launchablePackage = null;
        List<RunningAppProcessInfo> launchablePackageAppInfo = new ArrayList<ActivityManager.RunningAppProcessInfo>();

        // Both managers come from the constructor's Context; when either is null the result is an
        // empty list rather than null.
        if ((activityManager != null) && (packageManager != null)) {
            final List<RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();

            for (final RunningAppProcessInfo appInfo : runningApps) {
                // With onlyForegroundApps false every process is considered, so neither the
                // foreground test nor the visibility test runs.
                if (!onlyForegroundApps || isForeground(appInfo)) {
                    launchablePackage = findLaunchablePackage(appInfo);
                    // Visibility is checked only after a launchable package has been found, so the
                    // reflective lookup runs once per candidate process.
                    if ((launchablePackage != null) && (!onlyForegroundApps || isVisible(appInfo))) {
                        // The process name is overwritten in place, so callers read the package
                        // name from processName and the original process name is lost.
                        appInfo.processName = launchablePackage;
                        launchablePackageAppInfo.add(appInfo);
                    }
                }
            }
        }

        return launchablePackageAppInfo;
    }

    /**
     * Returns true when the running app is in the foreground of the user endpoint device.
     * This is determined by analyzing the {@link android.app.ActivityManager.RunningAppProcessInfo#importance} attribute.
     *
     * @param appInfo the application process info.
     * @return true when the running app is in the foreground.
     */
    private boolean isForeground(RunningAppProcessInfo appInfo) {
        // A foreground importance alone is not enough; a non-zero importanceReasonCode excludes
        // the process.
        return ((appInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) && (appInfo.importanceReasonCode == 0));
    }

    /**
     * Returns the package name when the running app has a valid intent.
     *
     * @param appInfo the application process info.
     * @return the package name or null when the process has no valid intent.
     */
    private String findLaunchablePackage(RunningAppProcessInfo appInfo) {
        String launchablePackage = null;

        // A process whose pkgList is null yields null, and so does one in which no package has a
        // launch intent.
        if (appInfo.pkgList != null) {
            for (String candidatePackage : appInfo.pkgList) {
                // The first package in pkgList that has a launch intent wins; later packages
                // sharing the process are ignored.
                if (packageManager.getLaunchIntentForPackage(candidatePackage) != null) {
                    launchablePackage = candidatePackage;
                    break;
                }
            }
        }
        return launchablePackage;
    }

    /**
     * Returns true when appInfo is visible.
     * <p/>
     * This method is considered as unsafe because the appInfo.flags attribute
     * is hidden and reserved for the Android system.
     *
     * @param appInfo the process info of the application.
     * @return true when appInfo is visible.
     */
    private boolean isVisible(RunningAppProcessInfo appInfo) {
        boolean visible = false;
        try {
            // The flags field is read by reflection; the unboxing cast assumes the field holds an
            // int.
            int flags = (Integer) RunningAppProcessInfo.class.getField("flags").get(appInfo);
            // Visible when the hidden flag bit 4 is set or no flags are set at all
            visible = ((flags & 4) != 0) || (flags == 0);
        } catch (NoSuchFieldException e) {
            // When the field is missing or unreadable the method returns false, which drops the
            // app from foreground-only listings.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return visible;
    }
}
