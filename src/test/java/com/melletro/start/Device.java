package com.melletro.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melletro.start.activities.MainActivity_;
import com.melletro.start.tabs.TabsPagerAdapter;
import com.melletro.start.view.AdviceView;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays the device for the start command and the tests: installs launchable sample apps with
 * bitmap icons, starts the activities the app asks for and lets background work finish.
 */
public final class Device {
    /**
     * Null unless startBackgroundWork was called; settle then waits on the looper alone.
     */
    private static BackgroundWork background;

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static ShadowPackageManager packages() {
        return Shadow.extract(app().getPackageManager());
    }

    /** Installs one launchable app whose icon is one of this app's bitmap drawables. */
    public static void installApp(String packageName, String title, int iconRes) {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.icon = iconRes;
        // A non-localized label gives the title without a string resource.
        appInfo.nonLocalizedLabel = title;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = appInfo;
        packages().installPackage(info);
        // the sample app's resources are this app's, so its icon id resolves to a bitmap
        ShadowPackageManager.resources.put(packageName, app().getResources());
        // The launcher activity is named after the package. addActivityIfNotPresent keeps a
        // repeated install from adding a second one.
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        ActivityInfo activity = packages().addActivityIfNotPresent(main);
        activity.applicationInfo = appInfo;
        activity.nonLocalizedLabel = title;
        // MAIN with LAUNCHER is what makes the activity turn up in launcher queries.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            packages().addIntentFilterForActivity(main, launcher);
        } catch (Exception e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Three sample apps in two sections. */
    public static void installSampleApps() {
        installApp("org.sample.mail", "Mail", R.drawable.ic_last_used_light);
        installApp("org.sample.maps", "maps", R.drawable.ic_alpha_used_light);
        installApp("org.sample.camera", "Camera", R.drawable.ic_most_used_light);
    }

    /** The events that reached the Flurry tracker, as "event SCREEN_EVENT {params}". */
    public static List<String> flurryEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            // Other FlurryAgent log lines are skipped.
            if (item.msg.startsWith("event ")) {
                events.add(item.msg);
            }
        }
        return events;
    }

    /** Runs the main looper and lets background tasks finish, for at least the given time. */
    public static void settle(long millis) {
        // Runs for at least millis of real time. After that it goes on while background tasks are
        // pending, for at most 30 s more.
        long end = System.currentTimeMillis() + millis;
        boolean quiet;
        do {
            // Idleness is checked before and after a pass, so a task started during the pass keeps
            // the loop going.
            quiet = background == null || background.isIdle();
            ((ShadowLooper) Shadow.extract(Looper.getMainLooper())).idleFor(java.time.Duration.ofMillis(50));
            try {
                // Gives background threads time to post their results to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet &= background == null || background.isIdle();
        } while (System.currentTimeMillis() < end || !quiet && System.currentTimeMillis() < end + 30000);
    }

    /** Runs the app's background tasks on threads of this test's, counted so it can wait for them. */
    public static void startBackgroundWork() {
        // Replaces the executor for the whole process, so finishBackgroundWork must follow in the
        // same test.
        background = new BackgroundWork();
        BackgroundExecutor.setExecutor(background);
    }

    /** Waits for the background tasks of this test, so none reaches the next one. */
    public static void finishBackgroundWork() {
        // Needs startBackgroundWork first, because background is null otherwise.
        if (!background.await(30000)) {
            throw new AssertionError("background tasks still running");
        }
        // No task is pending by now, so shutdown only lets the idle threads end.
        background.threads.shutdown();
        background = null;
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** Starts the next activity the app asked for, if it is of the given class. */
    public static <T extends Activity> T startNext(Class<T> type) {
        // Takes the intent off the queue, so each call sees the next activity started.
        Intent intent = ((ShadowApplication) Shadow.extract(app())).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // setup runs the activity through create, start, resume and becoming visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Starts the main tabs screen as the app does and lets its tabs load. */
    public static MainActivity_ startMain() {
        // Built without an intent from the app, the way a launcher would start it.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        settle(1000);
        return main;
    }

    /** The view of the main screen's tab at the position. */
    public static ViewGroup tabView(MainActivity_ main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        return (ViewGroup) ((TabsPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The advice shown over a tab, or null. */
    public static View advice(ViewGroup tab) {
        // For an empty tab the index is -1, getChildAt gives null, and so does this method.
        View last = tab.getChildAt(tab.getChildCount() - 1);
        return last instanceof AdviceView ? last : null;
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden group hides the texts of all its descendants as well.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons are TextViews, so their labels are included. Empty texts are not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, since createBitmap rejects a zero size and the window may not be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static final class BackgroundWork implements Executor {
        private final ExecutorService threads = Executors.newCachedThreadPool();
        private int pending;

        @Override
        public synchronized void execute(final Runnable task) {
            // Counted before the hand-over, so isIdle never sees zero between execute and the
            // start of the task.
            pending++;
            threads.execute(() -> {
                try {
                    task.run();
                } finally {
                    // Counted down in finally, so a task that throws still ends the wait.
                    done();
                }
            });
        }

        private synchronized void done() {
            pending--;
            // Wakes await to check the count again.
            notifyAll();
        }

        synchronized boolean isIdle() {
            return pending == 0;
        }

        /** Waits up to the given time for no task to be pending; true when none is. */
        synchronized boolean await(long millis) {
            long end = System.currentTimeMillis() + millis;
            try {
                while (pending > 0 && System.currentTimeMillis() < end) {
                    // At least 1 ms, because wait(0) would wait with no time limit.
                    wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait early. The flag is restored, and the result reflects
                // the tasks pending then.
                Thread.currentThread().interrupt();
            }
            return pending == 0;
        }
    }
}
