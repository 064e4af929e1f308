/*
 * Describes one launchable app by title, package name and icon, built through the generated
 * AutoParcel_AppInfo subclass. Launching asks the package manager for the package's launch intent
 * and starts it, then logs a tracking event; any exception is sent to Crashlytics when Fabric is
 * initialised and shown to the user as a toast. sectionOf maps a title to the index letter it is
 * grouped under.
 */
package com.melletro.start;

import com.crashlytics.android.Crashlytics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.widget.Toast;

import com.melletro.start.tracking.TrackerManager;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public abstract class AppInfo implements Parcelable {
    public static AppInfo create( String title,
                                  String packageName,
                                  Drawable icon) {
        return new AutoParcel_AppInfo(title, packageName, icon);
    }

    public abstract String getTitle();

    public abstract String getPackageName();

    public abstract Drawable getIcon();

    /**
     * Any exception from the intent lookup or the start falls to the catch, so the tracking event
     * is logged only when startActivity returns normally.
     */
    public void launch(Activity activity) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            activity.startActivity(intent);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("package_name", this.getPackageName());
            TrackerManager.logEventWithParams(activity, "App", "Run", params);
        } catch (Exception e) {
            if (Fabric.isInitialized()) {
                Crashlytics.logException(e);
            }
            Toast.makeText(activity, R.string.launching_app_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Equality uses the package name alone, and so does the generated hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AppInfo) {
            AppInfo other = (AppInfo) o;
            return (this.getPackageName().equals(other.getPackageName()));
        }
        return false;
    }

    /**
     * Upper-cases the first character and groups all digits under '#': "7zip" gives '#' and "maps"
     * gives 'M'. An empty title throws from substring.
     */
    public static char sectionOf(final String title) {
        final char sign = title.substring(0, 1).toUpperCase().charAt(0);
        return (sign >= '0' && sign <= '9') ? '#' : sign;
    }
}
