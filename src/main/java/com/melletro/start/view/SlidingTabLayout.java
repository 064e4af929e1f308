/*
 * Keeps a row of icon tabs in step with a ViewPager. setViewPager builds one equal-width tab per
 * adapter page, and clicking a tab opens its page. It then installs its own page listener and
 * paints the icons for the current page. That listener repaints the icons on each selection and
 * forwards all three page events to the outside listener. The pager's adapter must be a
 * BasePagerAdapter, because the icons come from its getTabIcon.
 */
package com.melletro.start.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melletro.start.tabs.BasePagerAdapter;

/**
 * Tab strip with one icon per pager page; the selected page shows its light icon and the others
 * their dark one. Page events are handed on to the listener set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends LinearLayout {

    private ViewPager viewPager;
    /**
     * PageListener reads this at each event, so it may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Clearing first lets setViewPager be called again without doubling the tabs.
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Width 0 with weight 1 splits the strip evenly: with three pages, each tab takes a
            // third.
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            addView(tab);
        }
        setGravity(Gravity.CENTER_VERTICAL);
        // Takes the pager's single page-listener slot and replaces any listener set there
        // directly. Outside code gets page events through setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(new PageListener());
        updateIcons(viewPager.getCurrentItem());
    }

    private void updateIcons(int selected) {
        // Loops over the child views rather than the adapter's pages, so the number of tabs stays
        // the one fixed by setViewPager.
        BasePagerAdapter adapter = (BasePagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(adapter.getTabIcon(i, i == selected));
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Repaints before forwarding, so the outside listener already sees the new icons.
            updateIcons(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
