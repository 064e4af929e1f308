/*
 * Robolectric tests for the start-up path and the app store behind it. The loading screen hands
 * over to the home activity, which sends a first run to the welcome screen and a later run to the
 * main tabs. The welcome screen scans installed apps into the store, and its skip and accept links
 * decide whether the overlay bubble is turned on. The remaining tests check the stored title
 * order, the cached screen size and the loader's second read, with helpers that open the welcome
 * screen and reduce app lists to titles.
 */
package com.melletro.start.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melletro.start.AppInfo;
import com.melletro.start.AppLoader;
import com.melletro.start.AppPreferences;
import com.melletro.start.AppTestBase;
import com.melletro.start.DbAppStore;
import com.melletro.start.Device;
import com.melletro.start.R;
import com.melletro.start.utils.BubblePreferences;
import com.melletro.start.utils.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void launchOpensWelcomeOnFirstRunThenMain() {
        // setup() runs the activity through create, start and resume, so the loading text is
        // already in the view tree when it is read.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(Device.texts(loading.getWindow().getDecorView()).contains(loading.getString(R.string.loading_literal)));
        // Letting 1100 ms pass runs the loading screen's delayed hand-over; after it the screen is
        // finishing and its next start is queued.
        Device.settle(1100);
        assertTrue(loading.isFinishing());

        // the home intent that the loading screen sent, as a home-screen shortcut sends it
        Intent home = ((org.robolectric.shadows.ShadowApplication) Shadow.extract(Device.app())).getNextStartedActivity();
        // getNextStartedActivity pops the queue, so each call sees only starts made since the
        // previous one.
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        // The HOME_SCREEN extra set to true is what the recorded startup event reports as
        // value=true.
        HomeActivity_ first = Robolectric.buildActivity(HomeActivity_.class, home.putExtra("HOME_SCREEN", true)).setup().get();
        assertTrue(Device.flurryEvents().contains("event Startup_Shortcut {value=true}"));
        // With the first-run flag still set, the home activity finishes at once and forwards to
        // the welcome screen, which startNext checks is the next start.
        assertTrue(first.isFinishing());
        Device.startNext(WelcomeActivity_.class);

        // bubble flag cleared and the bubble shown once: the main tabs open directly
        new AppPreferences(Device.app()).firstRun().put(false);
        BubblePreferences seen = new BubblePreferences();
        seen.setFirstTime(false);
        seen.save(Device.app());
        Robolectric.buildActivity(HomeActivity_.class, LauncherActivity.createIntent(Device.app())).setup();
        Intent next = ((org.robolectric.shadows.ShadowApplication) Shadow.extract(Device.app())).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void welcomeScansAppsThenSkipOpensMain() {
        // Apps are installed before the welcome screen starts so its scan has something to store.
        Device.installSampleApps();
        WelcomeActivity_ welcome = startWelcome();

        Typeface header = ((TextView) welcome.findViewById(R.id.app_name)).getTypeface();
        Typeface body = ((TextView) welcome.findViewById(R.id.disclaimer)).getTypeface();
        assertNotNull(header);
        assertNotEquals(Typeface.DEFAULT, body);
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.wait_message).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.show_bubble).getVisibility());
        // Case-insensitive title order: lower-case "maps" still sorts after "Mail".
        assertEquals(List.of("Camera", "Mail", "maps"), titles(new DbAppStore().loadApps(welcome)));

        // The cancel link is the skip path: it clears the first-run flag and opens the main tabs
        // without asking for the overlay.
        welcome.findViewById(R.id.link_show_bubble_cancel).performClick();
        Device.settle(100);
        assertTrue(Device.flurryEvents().contains("event Welcome_Click_continue"));
        assertEquals(false, new AppPreferences(Device.app()).firstRun().get());
        Device.startNext(MainActivity_.class);
    }

    @Test
    public void activateBubbleAsksForOverlayPermissionAndKeepsWhatWasGranted() {
        // Without overlay permission, accepting must send the user to the system settings screen
        // instead of turning the bubble on.
        ShadowSettings.setCanDrawOverlays(false);
        WelcomeActivity_ welcome = startWelcome();
        welcome.findViewById(R.id.link_show_bubble_accept).performClick();
        ShadowActivity.IntentForResult request = ((ShadowActivity) Shadow.extract(welcome)).getNextStartedActivityForResult();
        // The welcome screen asks with request code 101; the later onActivityResult call must pass
        // the same code to be handled.
        assertEquals(101, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // Result code 0 is Activity.RESULT_CANCELED, yet the bubble is still turned on, so the
        // outcome rests on the permission check and not on the result code.
        welcome.onActivityResult(101, 0, null);
        Device.settle(100);
        assertTrue(BubblePreferences.isBubbleEnabled(welcome));
        Device.startNext(MainActivity_.class);
    }

    @Test
    public void activateBubbleWithPermissionTurnsItOn() {
        ShadowSettings.setCanDrawOverlays(true);
        WelcomeActivity_ welcome = startWelcome();
        welcome.findViewById(R.id.link_show_bubble_accept).performClick();
        Device.settle(100);
        assertTrue(BubblePreferences.isBubbleEnabled(welcome));
        Device.startNext(MainActivity_.class);
    }

    @Test
    public void storedAppsAreReadInTitleOrderRegardlessOfCase() {
        DbAppStore store = new DbAppStore();
        // Saving out of order and in mixed case means the expected order can only come from a
        // case-insensitive sort on titles.
        for (String title : new String[]{"Gamma", "beta", "Alpha"}) {
            store.saveApp(Device.app(), AppInfo.create(title, "org.sample." + title.toLowerCase(),
                    Device.app().getResources().getDrawable(R.drawable.ic_last_used_dark)));
        }
        assertEquals(List.of("Alpha", "beta", "Gamma"), titles(store.loadApps(Device.app())));
    }

    @Test
    public void storedIconsAreSizedByTheUnturnedScreenWhicheverWayItFaces() {
        // the display of this test, not one an earlier test measured
        ReflectionHelpers.setStaticField(DisplayUtils.class, "metrics", null);
        Point upright = DisplayUtils.getScreenSize(Device.app());
        // Landscape qualifiers plus a 90° rotation make the display report swapped sides;
        // getScreenSize must still return the upright size taken first, so stored icons keep one
        // size.
        RuntimeEnvironment.setQualifiers("+land");
        Display display = ((WindowManager) Device.app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ((ShadowDisplay) Shadow.extract(display)).setRotation(Surface.ROTATION_90);
        assertEquals(upright, DisplayUtils.getScreenSize(Device.app()));
    }

    @Test
    public void secondStartReadsStoredAppsAndUnreadableAppsAreLeftOut() {
        Device.installSampleApps();
        Device.installApp("org.sample.broken", "Broken", R.drawable.ic_last_used_dark);
        // Dropping the package's resources leaves it installed but with unreadable label and icon,
        // so the loader must leave it out.
        ShadowPackageManager.resources.remove("org.sample.broken");
        assertEquals(List.of("Camera", "Mail", "maps"), titles(new AppLoader().getApps(Device.app())));

        // maps is still returned after its package is deleted, because a second load reads the
        // stored list rather than scanning again.
        Device.packages().deletePackage("org.sample.maps");
        assertEquals(List.of("Camera", "Mail", "maps"), titles(new AppLoader().getApps(Device.app())));
    }

    private static WelcomeActivity_ startWelcome() {
        // The first-run flag is still set, so the home activity forwards to the welcome screen.
        Robolectric.buildActivity(HomeActivity_.class, LauncherActivity.createIntent(Device.app())).setup();
        WelcomeActivity_ welcome = Device.startNext(WelcomeActivity_.class);
        // 800 ms lets the welcome screen finish its scan, so the wait message is hidden and the
        // apps are stored before callers check them.
        Device.settle(800);
        return welcome;
    }

    /**
     * Keeps the order of the list, so assertions check order as well as content.
     */
    private static List<String> titles(List<AppInfo> apps) {
        List<String> titles = new ArrayList<>();
        for (AppInfo app : apps) {
            titles.add(app.getTitle());
        }
        return titles;
    }
}
