/*
 * Tests for the last-used tab: the usage-stats provider that picks recently foregrounded apps, and
 * the dial view that shows them. Helpers grant or deny usage access and add foreground events
 * through Robolectric shadows, then open the main activity and draw one dial frame so it has its
 * size. Touches are built by hand as MotionEvents; tap and drag first let 400 ms pass so a touch
 * is never read as the second half of a double tap. The last tests check the provider's week
 * window, order and limit, the history rows it writes, and the excluded package list.
 */
package com.melletro.start.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melletro.start.AppInfo;
import com.melletro.start.AppPreferences;
import com.melletro.start.AppTestBase;
import com.melletro.start.Device;
import com.melletro.start.PackageFilter;
import com.melletro.start.R;
import com.melletro.start.UsageStatsAppProvider;
import com.melletro.start.activities.MainActivity_;
import com.melletro.start.main.MainApplication_;
import com.melletro.start.view.DialerSelectView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LastUsedTabTest extends AppTestBase {
    /**
     * One hour in milliseconds, 3,600,000, used to space foreground events.
     */
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    @Test
    public void dialShowsRecentAppsTurnsAndLaunches() {
        Device.installSampleApps();
        // The provider reads usage events only while usage access is granted.
        usageAccess(true);
        long now = System.currentTimeMillis();
        // Mail is the oldest and camera the newest, so the dial's first item is camera.
        foreground("org.sample.mail", now - 3 * HOUR);
        foreground("org.sample.maps", now - 2 * HOUR);
        foreground("org.sample.camera", now - HOUR);

        MainActivity_ main = startMain();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertTrue(Device.flurryEvents().contains("event Apps_screen_Swipe_screen1 {count=3}"));
        // Loading the three apps wrote one history row for each.
        assertEquals(3, MainApplication_.getInstance().getDatabaseHelper().getAppHistoryDao().countOf());
        DialerSelectView dialer = dialer(main);
        assertEquals(View.VISIBLE, Device.advice(Device.tabView(main, 0)).getVisibility());
        ((ViewGroup) Device.advice(Device.tabView(main, 0))).getChildAt(1).performClick();
        assertFalse(new AppPreferences(main).showLastUsedAdvice().get());

        // a tap in the band launches the app under it: the newest of the three comes first
        tap(dialer, dialer.getHeight() / 2f);
        assertEquals("org.sample.camera", launched(main));

        // a tap below the band turns the dial by one item
        tap(dialer, dialer.getHeight() - 5);
        // 400 ms lets the one-item turn finish before the next tap reads the item under the band.
        Device.settle(400);
        tap(dialer, dialer.getHeight() / 2f);
        assertEquals("org.sample.maps", launched(main));

        // a long drag stops at the last item, and the offset is saved and restored
        drag(dialer, 2000);
        float last = dialer.getCurrentOffset();
        // A second drag of the same length leaves the offset unchanged, so it is clamped at the
        // last item.
        drag(dialer, 2000);
        assertEquals(last, dialer.getCurrentOffset(), 0f);
        assertTrue(last < 0);
        // The offset is written to the preference when the drag ends.
        assertEquals(last, new AppPreferences(main).lastScrollPosition().get(), 0f);
        tap(dialer, dialer.getHeight() / 2f);
        assertEquals("org.sample.mail", launched(main));
        // A downward drag of 4000 px clamps at offset 0, the first item.
        drag(dialer, -4000);
        assertEquals(0f, dialer.getCurrentOffset(), 0f);

        // The drag back reset the saved offset to 0, so the earlier value is put back before a new
        // main activity is checked to restore it.
        new AppPreferences(main).lastScrollPosition().put(last);
        assertEquals(last, dialer(startMain()).getCurrentOffset(), 0f);
    }

    @Test
    public void iconOfNoSizeShowsInTheListAndOnTheDialAndAFlickTurnsOnAtTheDragSpeed() {
        Device.installSampleApps();
        // a plain colour as the icon: it has no size of its own
        Device.installApp("org.sample.notes", "Notes", android.R.color.white);
        usageAccess(true);
        long now = System.currentTimeMillis();
        foreground("org.sample.notes", now - 4 * HOUR);
        foreground("org.sample.mail", now - 3 * HOUR);
        foreground("org.sample.maps", now - 2 * HOUR);
        foreground("org.sample.camera", now - HOUR);
        MainActivity_ main = startMain();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertTrue(Device.flurryEvents().contains("event Apps_screen_Swipe_screen1 {count=4}"));
        // Page 1 lists all four apps, notes included, despite its sizeless icon.
        assertEquals(4, ((RecyclerView) Device.tabView(main, 1).findViewById(R.id.app_list)).getAdapter().getItemCount());

        // a flick of 20 px up at 1 px/ms: the dial goes on for 16 ms about as a drag of 16 px would
        DialerSelectView dialer = dialer(main);
        Device.settle(400);
        // MotionEvent times use the uptime clock, so the events are stamped from
        // SystemClock.uptimeMillis.
        long start = SystemClock.uptimeMillis();
        float y = dialer.getHeight() / 2f;
        dialer.onTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 2; i++) {
            // Two moves of 10 px, 10 ms apart, give an upward speed of 1 px/ms at release.
            dialer.onTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, 100, y - 10 * i, 0));
        }
        dialer.onTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, 100, y - 20, 0));
        float dragged = dialer.getCurrentOffset();
        // Advancing the clock 16 ms and calling computeScroll runs one frame of the fling by hand.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        dialer.computeScroll();
        assertTrue(dragged < 0);
        // dragged/20 is the offset per pixel of drag; times -16 it is the offset 16 px of drag
        // would add, halved for margin. With dragged = -20, the fling must move the offset more
        // than 8 further.
        assertTrue(dialer.getCurrentOffset() + " after " + dragged,
                dragged - dialer.getCurrentOffset() > dragged / 20 * -16 / 2);
    }

    @Test
    public void providerKeepsTheWeekFirstForegroundOrderReversedAndTheNewestUpToTheLimit() {
        Device.installSampleApps();
        Device.installApp("org.sample.old", "Old", R.drawable.ic_last_used_dark);
        usageAccess(true);
        long now = System.currentTimeMillis();
        // Eight days back is outside the one-week window, so old is left out.
        foreground("org.sample.old", now - TimeUnit.DAYS.toMillis(8));
        foreground("org.sample.mail", now - 4 * HOUR);
        // gms is on the excluded list and uninstalled has no installed package, so neither is
        // returned.
        foreground("com.google.android.gms", now - 3 * HOUR);
        foreground("org.sample.uninstalled", now - 3 * HOUR);
        foreground("org.sample.maps", now - 2 * HOUR);
        // Mail's second event does not move it ahead: order follows each app's first foreground in
        // the week (mail at 4 h), reversed to camera, maps, mail.
        foreground("org.sample.mail", now - 90 * 60 * 1000);
        foreground("org.sample.camera", now - HOUR);

        UsageStatsAppProvider provider = new UsageStatsAppProvider(Device.app());
        assertTrue(provider.isAvailable());
        assertEquals(List.of("org.sample.camera", "org.sample.maps", "org.sample.mail"), packages(provider.getRecentApps(10)));
        // A limit of 2 keeps the newest two of the same order.
        assertEquals(List.of("org.sample.camera", "org.sample.maps"), packages(provider.getRecentApps(2)));
        // one history row for each app returned
        assertEquals(5, MainApplication_.getInstance().getDatabaseHelper().getAppHistoryDao().countOf());

        usageAccess(false);
        assertFalse(provider.isAvailable());
    }

    @Test
    public void excludedPackagesOnceSorted() {
        // isExcluded is checked only after the list has been sorted.
        PackageFilter.sortExcludedPackages();
        for (String excluded : new String[]{"com.melletro.start", "com.android.stk",
                "com.google.android.googlequicksearchbox", "com.google.android.gms"}) {
            assertTrue(excluded, PackageFilter.isExcluded(excluded));
        }
        assertFalse(PackageFilter.isExcluded("org.sample.mail"));
    }

    private static void usageAccess(boolean granted) {
        ((ShadowAppOpsManager) Shadow.extract(Device.app().getSystemService(Context.APP_OPS_SERVICE)))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), Device.app().getPackageName(),
                        granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private static void foreground(String packageName, long time) {
        ((ShadowUsageStatsManager) Shadow.extract(Device.app().getSystemService(Context.USAGE_STATS_SERVICE)))
                .addEvent(packageName, time, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    private static MainActivity_ startMain() {
        MainActivity_ main = Device.startMain();
        DialerSelectView dialer = dialer(main);
        // one frame of the dial, as the device draws it
        dialer.draw(new Canvas(Bitmap.createBitmap(dialer.getWidth(), dialer.getHeight(), Bitmap.Config.ARGB_8888)));
        return main;
    }

    private static DialerSelectView dialer(MainActivity_ main) {
        return (DialerSelectView) Device.tabView(main, 0).findViewById(R.id.dialer);
    }

    private static String launched(MainActivity_ main) {
        // Pops the next started activity and returns its target package, so each call sees one
        // launch.
        return ((ShadowActivity) Shadow.extract(main)).getNextStartedActivity().getComponent().getPackageName();
    }

    private static void tap(View view, float y) {
        Device.settle(400); // past the double-tap time
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Lifting 10 ms after the press keeps the touch a tap, not a long press.
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 100, y, 0));
        // 50 ms lets the click handling run before the caller checks what was launched.
        Device.settle(50);
    }

    private static void drag(View view, float distance) {
        Device.settle(400);
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        // The pointer rests 4.5 s before lifting, so the release carries no speed and the dial
        // stays where the drag left it.
        view.onTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 100, y - distance, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 5000, MotionEvent.ACTION_UP, 100, y - distance, 0));
    }

    private static List<String> packages(List<AppInfo> apps) {
        List<String> packages = new ArrayList<>();
        for (AppInfo app : apps) {
            packages.add(app.getPackageName());
        }
        return packages;
    }
}
