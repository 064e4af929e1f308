/*
 * Tests event tracking. TrackerManager events are checked in Google Analytics hits, read from the
 * verbose GAv4 log, and in the Flurry stub's log. Activities must open and close Flurry sessions,
 * and a failed launch must write a crash report through the Crashlytics stub. The tests also check
 * how parameters become a hit label and that a tracker listed twice for one event name receives
 * that event once. gaHits polls the log because hits are delivered later, while Flurry entries are
 * read right away.
 */
package com.melletro.start.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import com.melletro.start.AppInfo;
import com.melletro.start.AppTestBase;
import com.melletro.start.Device;
import com.melletro.start.R;
import com.melletro.start.activities.HomeActivity_;
import com.melletro.start.activities.SettingsActivity;
import com.melletro.start.tracking.trackers.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackingTest extends AppTestBase {

    @Before
    public void logHits() {
        // Makes GAv4 messages loggable at verbose level, so the "Hit delivery requested" lines
        // that gaHits reads are recorded.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
    }

    @Test
    public void eventsReachTheirTrackersSessionsAndCrashReports() {
        Robolectric.buildActivity(HomeActivity_.class).setup();
        TrackerManager.logEvent(Device.app(), "Settings", "Click_dislike");
        // Exactly one hit is expected: the Startup/Shortcut event from starting HomeActivity_. The
        // Settings/Click_dislike event must reach neither Analytics nor Flurry.
        List<String> hits = gaHits(1);
        assertEquals(1, hits.size());
        // In a hit, ea is the event name, ec the screen and el the label.
        assertTrue(hits.get(0), hits.get(0).contains("ea=Shortcut, ec=Startup, el=false"));
        assertTrue(hits.get(0).contains("t=event"));
        assertEquals(List.of("event Startup_Shortcut {value=false}"), Device.flurryEvents());

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Setting up an activity opens a Flurry session, and stopping it closes that session.
        assertTrue(flurry().toString(), flurry().toString().contains("session start SettingsActivity ("));
        settings.pause().stop();
        assertTrue(flurry().toString(), flurry().toString().contains("session end SettingsActivity ("));

        // A Crashlytics kit must already be registered with Fabric. Launching a package that is
        // not installed must then write exactly one CrashReport log entry.
        assertTrue(io.fabric.sdk.android.Fabric.isInitialized());
        AppInfo.create("Gone", "org.sample.gone", Device.app().getResources().getDrawable(R.drawable.ic_alpha_used_dark))
                .launch(settings.get());
        assertEquals(1, ShadowLog.getLogsForTag("CrashReport").size());
    }

    @Test
    public void labelsOfOneAndSeveralParameters() {
        HashMap<String, String> one = new HashMap<>();
        one.put("count", "3");
        TrackerManager.logEventWithParams(Device.app(), "Apps_screen", "Load_screen1", one);
        HashMap<String, String> several = new HashMap<>();
        several.put("a", "1");
        several.put("b", "2");
        TrackerManager.logEventWithParams(Device.app(), "Apps_screen", "Load_screen2", several);
        List<String> hits = gaHits(2);
        // A single parameter gives just its value, "3", as the label. Two parameters become
        // key=value pairs joined by '&'.
        assertTrue(hits.get(0), hits.get(0).contains("ea=Load_screen1, ec=Apps_screen, el=3,"));
        assertTrue(hits.get(1), hits.get(1).contains("ea=Load_screen2, ec=Apps_screen, el=a=1&b=2,"));
    }

    @Test
    public void aTrackerRegisteredTwiceGetsAnEventOnce() {
        final List<String> received = new ArrayList<>();
        Tracker tracker = new Tracker() {
            @Override
            public String[] getEventNames() {
                // "Ping" is listed twice. The test expects a single delivery of Ping, none of
                // Pong, and no Ping event in the Flurry log.
                return new String[]{"Ping", "Ping"};
            }

            @Override
            public void logEvent(Context context, String screenName, String eventName) {
                received.add(screenName + "/" + eventName);
            }

            @Override
            public void logEventWithParams(Context context, String screenName, String eventName, HashMap<String, String> params) {
            }

            @Override
            public void startSession(Context context) {
            }

            @Override
            public void endSession(Context context) {
            }
        };
        TrackerManager.registerTracker("Ping", tracker);
        TrackerManager.logEvent(Device.app(), "Test", "Ping");
        TrackerManager.logEvent(Device.app(), "Test", "Pong");
        assertEquals(List.of("Test/Ping"), received);
        assertFalse(Device.flurryEvents().toString(), Device.flurryEvents().toString().contains("Ping"));
    }

    private static List<String> flurry() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The hits that Google Analytics was asked to deliver, waiting up to ten seconds for count of them. */
    private static List<String> gaHits(int count) {
        List<String> hits = new ArrayList<>();
        // Makes up to 100 rounds of a 100 ms settle. The list is rebuilt each round because the
        // log only grows, and only event hits are counted. If time runs out, fewer than count hits
        // are returned.
        for (int wait = 0; wait < 100 && hits.size() < count; wait++) {
            Device.settle(100);
            hits.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                if (item.msg.startsWith("Hit delivery requested") && item.msg.contains("t=event")) {
                    hits.add(item.msg);
                }
            }
        }
        return hits;
    }
}
