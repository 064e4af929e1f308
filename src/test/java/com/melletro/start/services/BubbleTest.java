/*
 * Tests the floating bubble's lifecycle and settings. It checks that stopping the main tabs screen
 * starts BubbleService and that resuming it stops the service. It checks that the overlay window
 * opens at a saved spot and writes its positions back, that the demo clear button ends the
 * service, and that BubblePreferences round-trip. Robolectric's shadow application records service
 * starts and stops rather than running them, so the tests build the service themselves from the
 * recorded intent.
 */
package com.melletro.start.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melletro.start.AppTestBase;
import com.melletro.start.Device;
import com.melletro.start.R;
import com.melletro.start.activities.BubbleActivity;
import com.melletro.start.activities.MainActivity_;
import com.melletro.start.utils.BubbleManager;
import com.melletro.start.utils.BubblePreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Map;

public class BubbleTest extends AppTestBase {

    /**
     * Runs before each test. The private field is reached by its name, so renaming
     * activityVisibility breaks every test here. Each test then starts with overlay drawing
     * allowed and the bubble preference switched on.
     */
    @Before
    public void forgetScreensOfEarlierTests() throws Exception {
        // BubbleManager is a process-wide singleton: screens of an earlier test's application stay in it
        Field visibility = BubbleManager.class.getDeclaredField("activityVisibility");
        visibility.setAccessible(true);
        ((Map<?, ?>) visibility.get(BubbleManager.getInstance())).clear();
        ShadowSettings.setCanDrawOverlays(true);
        BubblePreferences.setBubbleEnabled(Device.app(), true);
    }

    @Test
    public void bubbleShowsWhenTheTabsLeaveAndStopsWhenTheyReturn() {
        Device.installSampleApps();
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        Device.settle(800);
        // Pausing and stopping the main screen is the step expected to start the bubble, and
        // startedBubble pulls that start from the recorded queue.
        main.pause().stop();
        Intent started = startedBubble();
        assertNotNull(started);
        // Resuming the same screen must produce a stop whose component is BubbleService.
        main.start().resume();
        assertEquals(BubbleService.class.getName(), shadowApp().getNextStoppedService().getComponent().getClassName());

        // The service is built from the very intent the app started, since the shadow only records
        // that start and runs nothing.
        ServiceController<BubbleService> service = Robolectric.buildService(BubbleService.class, started).create().startCommand(0, 1);
        WindowManager windows = (WindowManager) Device.app().getSystemService(Context.WINDOW_SERVICE);
        java.util.List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The bubble's window is taken as the last view the shadow window manager holds.
        View floating = shown.get(shown.size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.getLayoutParams();
        int width = Device.app().getResources().getDisplayMetrics().widthPixels;
        // On a first run the bubble is placed at x equal to the display width and y 200. That
        // position is saved with the first-time flag cleared.
        assertEquals(width, params.x);
        assertEquals(200, params.y);
        BubblePreferences saved = new BubblePreferences().load(Device.app());
        assertFalse(saved.getFirstTime());
        assertEquals(width, saved.getViewPosition().x);
        // The floating window is a ViewGroup whose first child is the bubble image.
        ImageView bubble = (ImageView) ((android.view.ViewGroup) floating).getChildAt(0);

        // A click must open MainActivity_ in a new task. It must also save as screen position the
        // bubble's horizontal centre: for a left edge of 100 and a width of 64, that is 100 + 64 /
        // 2 = 132.
        bubble.performClick();
        Intent opened = shadowApp().getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        int[] location = new int[2];
        bubble.getLocationOnScreen(location);
        assertEquals(location[0] + bubble.getWidth() / 2, new BubblePreferences().load(Device.app()).getScreenPosition().x);

        // The window params are changed in place, as a drag would. Destroying the service must
        // then save 50 and 300 as the view position and take the window off the screen.
        params.x = 50;
        params.y = 300;
        service.destroy();
        assertEquals(50, new BubblePreferences().load(Device.app()).getViewPosition().x);
        assertEquals(300, new BubblePreferences().load(Device.app()).getViewPosition().y);
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(floating));
    }

    @Test
    public void clearButtonStopsTheBubble() {
        // The service is started directly and registered with the shadow, so a bindService call
        // for this intent receives the service's own binder.
        Intent intent = new Intent(Device.app(), BubbleService.class);
        BubbleService service = Robolectric.buildService(BubbleService.class, intent).create().startCommand(0, 1).get();
        shadowApp().setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(Device.app(), BubbleService.class), service.onBind(intent));

        BubbleActivity activity = Robolectric.buildActivity(BubbleActivity.class).setup().get();
        // After a 50 ms settle, the click must make the service stop itself and unbind the
        // activity, which serves as the connection.
        activity.findViewById(R.id.clearDemo).performClick();
        Device.settle(50);
        assertTrue(((ShadowService) Shadow.extract(service)).isStoppedBySelf());
        assertTrue(shadowApp().getUnboundServiceConnections().contains(activity));
    }

    @Test
    public void otherScreensLeavingStartNoBubble() {
        // Only the main screen leaving starts the bubble; another screen stopping must leave no
        // BubbleService start recorded.
        Robolectric.buildActivity(BubbleActivity.class).setup().pause().stop();
        assertNull(startedBubble());
    }

    @Test
    public void preferencesSaveAndLoadBack() {
        // Every field is set to a non-default value so that the reload proves each one was
        // written.
        BubblePreferences prefs = new BubblePreferences();
        prefs.setFirstTime(false);
        prefs.setViewPosition(10, 20);
        prefs.setScreenPosition(30, 40);
        prefs.save(Device.app());
        BubblePreferences loaded = new BubblePreferences().load(Device.app());
        assertFalse(loaded.getFirstTime());
        assertEquals(new android.graphics.Point(10, 20), loaded.getViewPosition());
        assertEquals(new android.graphics.Point(30, 40), loaded.getScreenPosition());
    }

    private static Intent startedBubble() {
        // Each call removes the intent it returns. The loop therefore consumes starts of other
        // services up to the first bubble start, and it returns null once the queue is empty.
        for (Intent started; (started = shadowApp().getNextStartedService()) != null; ) {
            if (BubbleService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static ShadowApplication shadowApp() {
        return Shadow.extract(Device.app());
    }
}
