/*
 * Supplies the app list, reading it from a database-backed store and, when the store returns null,
 * scanning the package manager for launcher activities and saving what it finds. buildAppInfo
 * turns one resolved activity into an AppInfo, skipping this app's own package and anything
 * without a title or icon; storeApp and removeApp add or drop a single package in the store. All
 * calls share the one static DbAppStore.
 */
package com.melletro.start;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppScanner {
    //----------PUBLIC API----------//

    public static List<AppInfo> getApps(Context context) {
        List<AppInfo> apps = store.loadApps(context);
        // DbAppStore returns null when it has no DAO, no rows or a failed query, which is the cue
        // to scan.
        if (apps == null) {
            apps = scanLauncherApps(context);
            // Saving the scan means later calls read the database instead of querying the package
            // manager.
            storeAll(context, apps);
        }
        return apps;
    }

    /**
     * When the package has no launch intent, ri stays null and buildAppInfo returns null, so
     * nothing is saved.
     */
    public static void storeApp(Context context, String pkg) {
        if (context != null){
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = null;
            if (pm != null){
                launchIntent = pm.getLaunchIntentForPackage(pkg);
            }
            ResolveInfo ri = null;
            if (launchIntent != null){
                ri = pm.resolveActivity(launchIntent, 0);
            }

            AppInfo app = buildAppInfo(context, pm, ri);
            if (app != null){
                store.saveApp(context, app);
            }
        }
    }

    public static void removeApp(Context context, String pkg) {
        store.removePackage(context, pkg);
    }

    /**
     * Returns null rather than an empty list when there is no context, no package manager or no
     * launcher activity.
     */
    private static List<AppInfo> scanLauncherApps(Context context) {
        List<AppInfo> result = null;

        if (context != null){
            final PackageManager pm = context.getPackageManager();
            if (pm != null) {
                final Intent main = new Intent(Intent.ACTION_MAIN, null);
                main.addCategory(Intent.CATEGORY_LAUNCHER);

                final List<ResolveInfo> apps = pm.queryIntentActivities(main, 0);
                if (apps != null && !apps.isEmpty()) {
                    result = new ArrayList<AppInfo>();
                    // DisplayNameComparator orders by the label each activity shows, so the result
                    // comes out in label order.
                    Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

                    for (ResolveInfo ri : apps) {
                        AppInfo app = buildAppInfo(context, pm, ri);
                        if (app != null){
                            result.add(app);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null instead of throwing: every exception while reading the package's resources is
     * swallowed. The package comes from resolvePackageName when set, otherwise from the activity.
     */
    public static AppInfo buildAppInfo(Context context, PackageManager pm, ResolveInfo ri) {
        AppInfo app = null;
        if (pm != null && ri != null && ri.activityInfo != null){
            try{
                final ApplicationInfo applicationInfo = ri.activityInfo.applicationInfo;

                if (applicationInfo != null) {
                    String pkg;
                    if (ri.resolvePackageName != null){
                        pkg = ri.resolvePackageName;
                    }else{
                        pkg = ri.activityInfo.packageName;
                    }

                    //Don't include our app (this)
                    if (pkg.compareTo(context.getPackageName()) != 0){
                        // The first non-zero icon id wins, checked on the resolve info, then the
                        // activity, then the application.
                        int iconId = 0;
                        if (ri.icon != 0){
                            iconId = ri.icon;
                        }else if (ri.activityInfo.icon != 0){
                            iconId = ri.activityInfo.icon;
                        }else{
                            iconId = ri.activityInfo.applicationInfo.icon;
                        }

                        // The icon id belongs to the target package, so its own resources are
                        // needed; if the package is gone this throws NameNotFoundException and the
                        // method returns null.
                        Resources r = pm.getResourcesForApplication(pkg);

                        final String title = ri.loadLabel(pm).toString();
                        Drawable icon;
                        // getDrawableForDensity exists from API 18; it asks for the xhdpi
                        // variant.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                            icon = r.getDrawableForDensity(iconId, DisplayMetrics.DENSITY_XHIGH);
                        }else{
                            icon = r.getDrawable(iconId);
                        }

                        // AppInfo.create throws on null arguments, so both are checked first.
                        if (title != null && icon != null){
                            app = AppInfo.create(title, pkg, icon);
                        }
                    }
                }
            }catch (PackageManager.NameNotFoundException nnfe){

            }catch (Exception e){

            }
        }

        return app;
    }

    /**
     * Synchronized on the class, so two saves of whole lists never interleave.
     */
    private synchronized static void storeAll(Context context, List<AppInfo> apps) {
        for (AppInfo app : apps) {
            store.saveApp(context, app);
        }
    }

    private static AppInfoRepository store = new DbAppStore();
}
