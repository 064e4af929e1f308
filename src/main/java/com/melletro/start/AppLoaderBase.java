/*
 * Caches an app list and notifies one listener whenever it is replaced. getApps loads lazily
 * through the subclass's loadApps, which is expected to hand its result to setApps.
 */
package com.melletro.start;

import android.content.Context;

import java.util.List;

public abstract class AppLoaderBase {
    public interface Listener {
        void onAppsChanged();
    }

    protected Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<AppInfo> getApps(Context context) {
        // A null list means not loaded yet, so if loading yields null every later call loads
        // again.
        if (apps == null) {
            loadApps(context);
        }
        return apps;
    }

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
        if (listener != null) {
            listener.onAppsChanged();
        }
    }

    public abstract void loadApps(Context context);

    private List<AppInfo> apps;
}
