/*
 * Runs the three-tab app screen: a pager of app-list fragments, a sliding tab strip, and an
 * animated background that scrolls with the pager. setupTabs must be called once the view fields
 * and prefs are assigned. It plays a circular reveal from the bubble's saved screen position,
 * restores the last active tab, and starts the schedule check and tracking. Page changes store the
 * active tab and log swipes, and the per-tab app counts that the adapter reports are kept in
 * tabCounts for those logs.
 */
package com.melletro.start.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.melletro.start.AnimSuite.AnimationView;
import com.melletro.start.AppInfo;
import com.melletro.start.AppPreferences;
import com.melletro.start.AppProvider;
import com.melletro.start.AppProviderFactory;
import com.melletro.start.R;
import com.melletro.start.tracking.TrackerManager;
import com.melletro.start.utils.BubbleManager;
import com.melletro.start.utils.BubblePreferences;
import com.melletro.start.services.ForegroundTrackerService;
import com.melletro.start.tabs.TabsPagerAdapter;
import com.melletro.start.view.SlidingTabLayout;

import java.util.HashMap;
import java.util.List;

public class TabsActivity extends TrackedFragmentActivity implements ViewPager.OnPageChangeListener, TabsPagerAdapter.AppsLoadedListener {

    protected View container;

    protected ViewPager pager;

    protected SlidingTabLayout tabs;

    protected AppPreferences prefs;

    protected TabsPagerAdapter adapter;

    protected AnimationView background;

    /**
     * Holds the tab that was active when setupTabs ran; onAppsLoaded logs a load event only for
     * this tab, and later page changes do not update it.
     */
    protected int currentPosition;

    /**
     * Holds the app count for each tab, in pager order; -1 means the tab has not reported a list
     * yet, and its swipe event is then not logged.
     */
    protected int[] tabCounts = new int[]{-1, -1, -1};

    protected AppProvider usageChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(0, 0);
    }

    protected void setupTabs() {

        final ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
        // A dead observer cannot take listeners, so in that case the reveal is skipped while tab
        // setup still runs.
        if (viewTreeObserver.isAlive()) {

            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        BubblePreferences prefs = BubbleManager.getInstance().getBubblePrefs();

                        int x = prefs.getScreenPosition().x;
                        int y = prefs.getScreenPosition().y;
                        // The final radius reaches the corner farthest from the start point. For x
                        // = 100 and y = 200 in a 1080 by 1920 container it is hypot(980, 1720),
                        // about 1980 pixels.
                        float finalRadius = (float) Math.hypot(Math.max(x, container.getWidth() - x), Math.max(y, container.getHeight() - y));

                        Animator anim =
                                ViewAnimationUtils.createCircularReveal(container, x, y, 0, finalRadius);
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.setDuration(500);
                        anim.start();

                    }
                    // The listener removes itself after its first call so the reveal plays only
                    // once; below API 16 the older method name has to be used.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        currentPosition = prefs.activeView().get();
        adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.setAppsLoadedListener(this);
        pager.setAdapter(adapter);
        // A limit of 3 keeps all three tab fragments alive, so none is recreated while swiping.
        pager.setOffscreenPageLimit(3);
        tabs.setViewPager(pager);
        // The stored position is expected to be 0 to 2, as onPageSelected writes it.
        pager.setCurrentItem(prefs.activeView().get());
        tabs.setOnPageChangeListener(this);
        ForegroundTrackerService.startScheduleCheck(this);
        TrackerManager.logEvent(this, "Apps_screen", "Load_screen1");

         /* Usage tab */
        usageChecker = AppProviderFactory.create(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The background moves at half the pager's speed. On page 1, with 200 pixels of offset and
        // a background 1080 pixels wide, the offset is (1080 + 200) / 2 = 640.
        float offset = ((background.getMeasuredWidth() * position) + positionOffsetPixels) / 2.0f;
        background.scroll(offset);
    }

    @Override
    public void onPageSelected(int position) {
    /* Usage tab protected */
        if (position == 0 && !usageChecker.isAvailable()) {
            Toast.makeText(this, R.string.last_used_require_permission_literal, Toast.LENGTH_LONG).show();
            Intent usageSettings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivityForResult(usageSettings, 100);
        }

        prefs.activeView().put(position);

        // A swipe is logged only after the tab's fragment has reported its count.
        if (tabCounts[position] != -1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("count", String.valueOf(tabCounts[position]));
            TrackerManager.logEventWithParams(this, "Apps_screen", getSwipeEventName(position), map);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAppsLoaded(int position, List<AppInfo> appInfos) {

        // A null list records nothing, so the count stays at -1.
        if (appInfos != null) {

            // Only the tab that was open at startup gets a load event; the other tabs just store
            // their count for later swipe events.
            if (currentPosition == position) {

                HashMap<String, String> map = new HashMap<>();
                map.put("count", String.valueOf(appInfos.size()));
                TrackerManager.logEventWithParams(this, "Apps_screen", getLoadEventName(position), map);
                tabCounts[position] = appInfos.size();

            } else {
                tabCounts[position] = appInfos.size();
            }

        }

    }

    /**
     * Returns the Load_ events used when a tab's data loads; any position outside 0 to 2 gives
     * null.
     */
    protected String getLoadEventName(int position) {

        String event = null;
        switch (position){
            case 0: event = "Load_screen1"; break;
            case 1: event = "Load_screen2"; break;
            case 2: event = "Load_screen3"; break;
        }

        return event;

    }

    /**
     * Returns the Swipe_ events used on page selection.
     */
    protected String getSwipeEventName(int position) {

        String event = null;
        switch (position){
            case 0: event = "Swipe_screen1"; break;
            case 1: event = "Swipe_screen2"; break;
            case 2: event = "Swipe_screen3"; break;
        }

        return event;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void openSettings() {

        startActivity(new Intent(this, SettingsActivity.class));

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
}
