/*
 * Extends FragmentPagerAdapter with a per-tab icon lookup, where a flag chooses between two icons
 * for the same position.
 */
package com.melletro.start.tabs;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class BasePagerAdapter extends FragmentPagerAdapter {

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract int getTabIcon(int position, boolean enabled);
}
