/*
 * Runs the app's launch path under Robolectric. It starts the loading screen, then the home
 * activity that screen asks for. Next comes either the welcome screen, whose cancel link leads on
 * to the main tabs, or the main tabs built directly when no welcome screen was asked for. Each
 * screen reached is printed as its visible texts and saved as a screenshot.
 */
package com.melletro.start;

import android.app.Activity;
import android.widget.TextView;

import com.melletro.start.activities.HomeActivity_;
import com.melletro.start.activities.LoadingActivity;
import com.melletro.start.activities.MainActivity_;
import com.melletro.start.activities.WelcomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -q test -Dtest=Launch): starts the launcher activity on a device with
 * sample apps, follows each screen the app opens, prints it and saves its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Device.installSampleApps();

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show(loading, "1-loading");
        // Runs the main looper and background tasks, so the loading screen can place its start
        // request before startNext reads it.
        Device.settle(1200);

        // The home activity is built but not shown; whatever it asks to start during setup decides
        // whether the welcome screen follows.
        Device.startNext(HomeActivity_.class);
        Activity next;
        try {
            WelcomeActivity_ welcome = Device.startNext(WelcomeActivity_.class);
            Device.settle(1500);
            show(welcome, "2-welcome");
            ((TextView) welcome.findViewById(R.id.link_show_bubble_cancel)).performClick();
            Device.settle(300);
            next = Device.startNext(MainActivity_.class);
        } catch (AssertionError notWelcome) {
            // startNext throws AssertionError when no request is waiting or it names another
            // class. In that case the main screen is built directly.
            next = Robolectric.buildActivity(MainActivity_.class).setup().get();
        }
        Device.settle(1500);
        show(next, "3-main");
    }

    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        for (String text : Device.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        System.out.println("   screenshot: " + Device.screenshot(activity, name));
    }
}
