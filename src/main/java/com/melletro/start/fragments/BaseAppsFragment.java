/*
 * Base for the app tabs that holds one optional listener, which receives each loaded list along
 * with the tab's position number.
 */
package com.melletro.start.fragments;

import android.support.v4.app.Fragment;

import com.melletro.start.AppInfo;

import java.util.List;

public class BaseAppsFragment extends Fragment {
    protected OnAppsLoadedListener listener;

    public void setListener(OnAppsLoadedListener listener) {
        this.listener = listener;
    }

    public interface OnAppsLoadedListener {
        void onAppsLoaded(int position, List<AppInfo> apps);
    }

}
