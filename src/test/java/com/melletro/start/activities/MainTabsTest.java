/*
 * Checks the main tabs screen on a device with three sample apps, each test on its own database.
 * The tests cover the pager's three fragments and its starting page, icons that follow the
 * selection, and the saved tab with its events. They also cover the settings button, release of
 * the shared app loaders' listeners on destroy, the usage-access request from the first tab, and
 * per-tab event names with the background's scroll offset.
 */
package com.melletro.start.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melletro.start.AnimSuite.AnimationView;
import com.melletro.start.AppLoaderBase;
import com.melletro.start.AppPreferences;
import com.melletro.start.AppTestBase;
import com.melletro.start.Device;
import com.melletro.start.R;
import com.melletro.start.fragments.AppListFragment_;
import com.melletro.start.fragments.DialerFragment_;
import com.melletro.start.fragments.MostUsedFragment_;
import com.melletro.start.main.BaseApplication;
import com.melletro.start.main.MainApplication_;
import com.melletro.start.tabs.TabsPagerAdapter;
import com.melletro.start.view.SlidingTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainTabsTest extends AppTestBase {

    @Test
    public void tabsStripSettingsAndSavedTab() {
        MainActivity_ main = startSampleMain();
        // the tabs are set up once
        assertEquals(1, Collections.frequency(Device.flurryEvents(), "event Apps_screen_Load_screen1"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        TabsPagerAdapter adapter = (TabsPagerAdapter) pager.getAdapter();
        // This order fixes the positions used below: 0 is the dialer, 1 the app list, 2 most used.
        assertEquals(List.of(DialerFragment_.class, AppListFragment_.class, MostUsedFragment_.class),
                List.of(adapter.getItem(0).getClass(), adapter.getItem(1).getClass(), adapter.getItem(2).getClass()));
        // With nothing saved yet, the screen opens on page 1, so only the middle icon is the light
        // one.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of(R.drawable.ic_last_used_dark, R.drawable.ic_alpha_used_light, R.drawable.ic_most_used_dark), icons(main));

        // The click goes through the tab strip to setCurrentItem(2). Settling lets the selection's
        // icon repaint, saved preference and event take effect.
        tab(main, 2).performClick();
        Device.settle(100);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(R.drawable.ic_last_used_dark, R.drawable.ic_alpha_used_dark, R.drawable.ic_most_used_light), icons(main));
        // The page stored here is what the second startSampleMain at the end of this test reads
        // back.
        assertEquals(2, new AppPreferences(main).activeView().get());
        // The message prints every recorded event, so a failure shows what was sent instead.
        assertTrue(Device.flurryEvents().toString(), Device.flurryEvents().contains("event Apps_screen_Swipe_screen3 {count=3}"));

        main.findViewById(R.id.settings).performClick();
        // Only the start request is checked; SettingsActivity itself is not built here.
        assertEquals(SettingsActivity.class.getName(),
                ((ShadowActivity) Shadow.extract(main)).getNextStartedActivity().getComponent().getClassName());

        // A second main screen in the same test opens on the saved page 2, not the default 1.
        assertEquals(2, ((ViewPager) startSampleMain().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void destroyedTabsLetGoOfTheAppLoaders() {
        Device.installSampleApps();
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        Device.settle(1000);
        BaseApplication app = MainApplication_.getInstance();
        // These loaders come from the application, so they outlive the activity; while the tabs
        // are up, each holds a listener.
        List<AppLoaderBase> loaders = List.of(app.getLastUsedApps(), app.getInstalledApps(), app.getMostUsedApps());
        for (AppLoaderBase loader : loaders) {
            assertNotNull(ReflectionHelpers.getField(loader, "listener"));
        }
        // Going through pause, stop and destroy must clear every listener, so the loaders no
        // longer refer to the destroyed tabs.
        controller.pause().stop().destroy();
        for (AppLoaderBase loader : loaders) {
            assertNull(ReflectionHelpers.getField(loader, "listener"));
        }
    }

    @Test
    public void firstTabWithoutUsageAccessAsksForIt() {
        MainActivity_ main = startSampleMain();
        ((ShadowAppOpsManager) Shadow.extract(main.getSystemService(Activity.APP_OPS_SERVICE)))
                .setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), main.getPackageName(),
                        android.app.AppOpsManager.MODE_IGNORED);
        // With usage stats set to ignored, selecting tab 0 shows the permission toast. It also
        // asks for the usage-access settings screen with request code 100.
        tab(main, 0).performClick();
        assertEquals(main.getString(R.string.last_used_require_permission_literal), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult request = ((ShadowActivity) Shadow.extract(main)).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, request.intent.getAction());
    }

    @Test
    public void eventNamesPerTabAndBackgroundOffset() {
        MainActivity_ main = startSampleMain();
        assertEquals(List.of("Load_screen1", "Load_screen2", "Load_screen3"),
                List.of(main.getLoadEventName(0), main.getLoadEventName(1), main.getLoadEventName(2)));
        assertEquals(List.of("Swipe_screen1", "Swipe_screen2", "Swipe_screen3"),
                List.of(main.getSwipeEventName(0), main.getSwipeEventName(1), main.getSwipeEventName(2)));
        // A position past the last tab gives null rather than an exception.
        assertNull(main.getLoadEventName(3));

        final float[] scrolled = new float[1];
        // The subclass records the value passed to scroll instead of animating, so the offset can
        // be read directly.
        main.background = new AnimationView(main) {
            @Override
            public void scroll(float x) {
                scrolled[0] = x;
            }
        };
        // Exact specs give the replacement background a measured size of 1080 by 1920 before the
        // page scroll reaches it.
        main.background.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        main.onPageScrolled(1, 0.2f, 200);
        // The tolerance absorbs float rounding in the computed offset.
        assertEquals(640f, scrolled[0], 0.001f);
    }

    /**
     * Each call installs the apps again and builds a fresh activity, which is how a test reopens
     * the screen.
     */
    private static MainActivity_ startSampleMain() {
        Device.installSampleApps();
        return Device.startMain();
    }

    /**
     * Tab i is the strip's i-th child, as created by SlidingTabLayout.setViewPager.
     */
    private static View tab(Activity main, int position) {
        return ((SlidingTabLayout) main.findViewById(R.id.sliding_tabs)).getChildAt(position);
    }

    private static List<Integer> icons(Activity main) {
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The shadow records the resource id each drawable was created from, which tells light
            // and dark icons apart without comparing pixels.
            icons.add(((ShadowDrawable) Shadow.extract(((ImageView) tab(main, i)).getDrawable())).getCreatedFromResId());
        }
        return icons;
    }
}
