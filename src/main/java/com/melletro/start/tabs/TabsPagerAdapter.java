/*
 * Supplies the three app tabs to the pager and forwards their load reports. Each TabEntry holds a
 * light icon, a dark icon and a fragment builder, and builds its fragment once, on first request.
 * getItem makes this adapter the fragment's listener, and onAppsLoaded passes each report on to
 * the listener set through setAppsLoadedListener.
 */
package com.melletro.start.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melletro.start.AppInfo;
import com.melletro.start.R;
import com.melletro.start.fragments.AppListFragment_;
import com.melletro.start.fragments.BaseAppsFragment;
import com.melletro.start.fragments.DialerFragment_;
import com.melletro.start.fragments.MostUsedFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

import java.util.List;

public class TabsPagerAdapter extends BasePagerAdapter implements BaseAppsFragment.OnAppsLoadedListener {

    protected AppsLoadedListener listener;
    private TabEntry[] tabs = new TabEntry[3];

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
        tabs[0] = new TabEntry(R.drawable.ic_last_used_light, R.drawable.ic_last_used_dark, DialerFragment_.builder());
        tabs[1] = new TabEntry(R.drawable.ic_alpha_used_light, R.drawable.ic_alpha_used_dark, AppListFragment_.builder());
        tabs[2] = new TabEntry(R.drawable.ic_most_used_light, R.drawable.ic_most_used_dark, MostUsedFragment_.builder());
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public int getTabIcon(int position, boolean enabled) {
        // enabled picks the light icon and otherwise the dark one; position must be 0 to 2.
        return enabled ? tabs[position].getLightIconRes() : tabs[position].getDarkIconRes();
    }

    @Override
    public Fragment getItem(int i) {

        BaseAppsFragment fragment = tabs[i].getFragment();
        // The listener is set on every getItem call, so a cached fragment is pointed at this
        // adapter each time it is handed out.
        fragment.setListener(this);
        return fragment;

    }

    @Override
    public void onAppsLoaded(int position, List<AppInfo> appInfos) {
        // Reports that arrive before a listener is set are dropped.
        if(listener != null){
            listener.onAppsLoaded(position, appInfos);
        }
    }


    public void setAppsLoadedListener(AppsLoadedListener listener){

        this.listener = listener;

    }


    private static class TabEntry {

        private FragmentBuilder fragmentFactory;
        private int lightIconRes, darkIconRes;
        private BaseAppsFragment fragment;

        public TabEntry(int lightIconRes, int darkIconRes, FragmentBuilder fragmentFactory) {
            this.lightIconRes = lightIconRes;
            this.darkIconRes = darkIconRes;
            this.fragmentFactory = fragmentFactory;
        }

        public int getLightIconRes() {
            return lightIconRes;
        }

        public int getDarkIconRes() {
            return darkIconRes;
        }

        public BaseAppsFragment getFragment(){

            // The fragment is built on first request and cached, so this entry always returns the
            // same fragment instance for its tab.
            if(fragment == null){
                fragment = (BaseAppsFragment) fragmentFactory.build();
            }
            return fragment;
        }

    }

    /**
     * Receives the tab index and that tab's app list, which can be null, as TabsActivity checks.
     */
    public interface AppsLoadedListener{

        void onAppsLoaded(int position, List<AppInfo> appInfos);

    }
}
