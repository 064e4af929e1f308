/*
 * Drives the settings screen while a main screen is running. The main test allows usage access and
 * records use of three apps, then checks the listed titles. It checks that toggling animations
 * removes and restores the background's particle field, and that a lower maximum reloads the
 * last-used tab. It also checks that the bubble asks for the overlay permission and follows the
 * result. A second test checks that the dislike entry opens the web page. particleFields reaches
 * into the background's private animation list by reflection.
 */
package com.melletro.start.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.melletro.start.AnimSuite.AnimationView;
import com.melletro.start.AnimSuite.ParticleField;
import com.melletro.start.AppTestBase;
import com.melletro.start.Device;
import com.melletro.start.R;
import com.melletro.start.utils.BubblePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest extends AppTestBase {

    @Test
    public void settingsChangeTheTabsAndTheBubble() throws Exception {
        Device.installSampleApps();
        ((ShadowAppOpsManager) Shadow.extract(Device.app().getSystemService(Context.APP_OPS_SERVICE)))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), Device.app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Usage access is allowed before the main screen starts, so the first tab can read the
        // events recorded next.
        long now = System.currentTimeMillis();
        // now -= 60000 moves each event a further minute back. Mail is one minute ago, maps two,
        // camera three, which fixes their order.
        for (String app : new String[]{"org.sample.mail", "org.sample.maps", "org.sample.camera"}) {
            ((ShadowUsageStatsManager) Shadow.extract(Device.app().getSystemService(Context.USAGE_STATS_SERVICE)))
                    .addEvent(app, now -= 60000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        }
        MainActivity_ main = Device.startMain();
        // All three recorded apps reach the first tab.
        assertEquals(3, main.tabCounts[0]);
        assertEquals(1, particleFields(main.background));

        main.findViewById(R.id.settings).performClick();
        // The settings screen is built from the intent the main screen's button asked for.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                ((ShadowActivity) Shadow.extract(main)).getNextStartedActivity()).setup().get();
        Device.settle(300);
        List<String> texts = Device.texts(settings.getWindow().getDecorView());
        for (int title : new int[]{R.string.pref_animations_title, R.string.pref_bubble_title,
                R.string.pref_max_last_apps_title, R.string.pref_dislike_title}) {
            assertTrue(texts.toString(), texts.contains(settings.getString(title)));
        }
        Device.screenshot(settings, "4-settings");

        // animations off and on again: the particles go and come back
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Item 0 is the animations entry, and each click flips it. The checks follow the click
        // with no settle, so the running main screen's background reacts at once.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(0, particleFields(main.background));
        assertTrue(Device.flurryEvents().contains("event Settings_Show_animations {value=false}"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, particleFields(main.background));

        // fewer last apps: the last-used list is reloaded with the new maximum
        PreferenceManager.getDefaultSharedPreferences(settings).edit()
                .putString(settings.getString(R.string.pref_max_last_apps_key), "2").commit();
        // The preference is written directly rather than through the list. Settling gives the
        // reload time to run, after which the first tab holds 2 of the 3 apps.
        Device.settle(800);
        assertEquals(2, main.tabCounts[0]);

        // the bubble without the overlay permission asks for it, and follows what was granted
        ShadowSettings.setCanDrawOverlays(false);
        // Item 1 is the bubble entry; with overlays refused, it asks for the permission with
        // request code 101.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ShadowActivity.IntentForResult request = ((ShadowActivity) Shadow.extract(settings)).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        // Both results pass code 0, so the bubble setting follows only whether overlays can be
        // drawn when the result arrives.
        settings.onActivityResult(101, 0, null);
        assertFalse(BubblePreferences.isBubbleEnabled(settings));
        ShadowSettings.setCanDrawOverlays(true);
        settings.onActivityResult(101, 0, null);
        assertTrue(BubblePreferences.isBubbleEnabled(settings));
    }

    @Test
    public void dislikeOpensTheWebPage() {
        // This test needs no apps or main screen; the settings screen is started on its own.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Device.settle(300);
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Item 3 is the dislike entry. Its start request is built into the browser activity, whose
        // web view must have loaded the dislike_url address.
        list.performItemClick(list.getChildAt(3), 3, 0);
        Intent page = ((ShadowActivity) Shadow.extract(settings)).getNextStartedActivity();
        WebBrowserActivity_ browser = Robolectric.buildActivity(WebBrowserActivity_.class, page).setup().get();
        assertEquals(browser.getString(R.string.dislike_url),
                ((ShadowWebView) Shadow.extract(browser.findViewById(R.id.webview))).getLastLoadedUrl());
    }

    /**
     * Reads AnimationView's private field animations, then the field of the same name inside that
     * object, and counts the ParticleField entries in that list. A renamed field makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private static int particleFields(AnimationView view) throws Exception {
        Field field = AnimationView.class.getDeclaredField("animations");
        field.setAccessible(true);
        Object manager = field.get(view);
        // getClass gives the runtime class, so the inner field must be declared on that class
        // itself, not inherited.
        Field list = manager.getClass().getDeclaredField("animations");
        list.setAccessible(true);
        int count = 0;
        for (Object animation : (List<?>) list.get(manager)) {
            count += animation instanceof ParticleField ? 1 : 0;
        }
        return count;
    }
}
