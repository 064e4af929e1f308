/*
 * Tests the background work: the foreground tracker that counts apps by running process and
 * reschedules itself by alarm, the receivers that start it, package add and remove handling in
 * SupportService, trimming of history and RunningProcessFinder's filter. The tests run service
 * work by hand: they read started intents from ShadowApplication and call onHandleIntent directly.
 * startedActions drains the queue of started services, so each assertion sees only what was
 * started since the previous call. Broadcasts go to the one receiver registered for them, and
 * histogram and history rows are read back through the DatabaseHelper DAOs.
 */
package com.melletro.start.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melletro.start.AppInfo;
import com.melletro.start.AppTestBase;
import com.melletro.start.Device;
import com.melletro.start.HistoryAppLoader;
import com.melletro.start.R;
import com.melletro.start.RunningProcessFinder;
import com.melletro.start.db.DBAppHistogram;
import com.melletro.start.db.DBAppHistory;
import com.melletro.start.db.DatabaseHelper;
import com.melletro.start.main.MainApplication_;
import com.melletro.start.receivers.AlarmReceiver_;
import com.melletro.start.utils.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundTest extends AppTestBase {

    @Test
    public void trackerCountsForegroundAppsAndSchedulesTheNextCheck() {
        Device.installSampleApps();
        // gms is installed with a launcher entry, so leaving it uncounted below can only come from
        // exclusion.
        Device.installApp("com.google.android.gms", "Services", R.drawable.ic_last_used_dark);
        // A check is already queued before any broadcast; draining it here lets the boot assertion
        // see only what boot starts.
        assertTrue(startedActions().contains("com.melletro.start.services.action.CHECK_FOREGORUND_APP"));
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot only schedules a check; it does not run one.
        assertEquals(List.of("com.melletro.start.services.action.SCHEDULE_CHECK"), startedActions());

        running(process("org.sample.mail", 100), process("org.sample.maps", 200), process("com.google.android.gms", 300));
        // Mail and maps each count once and excluded gms not at all, then both lists are rebuilt
        // and the next check scheduled.
        check();
        assertEquals(List.of("com.melletro.start.services.action.REBUILD_MOST_USED_APPS",
                "com.melletro.start.services.action.REBUILD_LAST_USED_APPS",
                "com.melletro.start.services.action.SCHEDULE_CHECK"), startedActions());
        assertEquals(List.of("org.sample.mail=1", "org.sample.maps=1"), histogram());
        assertEquals(2, db().getAppHistoryDao().countOf());

        check(); // same pids: nothing new
        assertEquals(List.of("com.melletro.start.services.action.SCHEDULE_CHECK"), startedActions());
        running(process("org.sample.mail", 101), process("org.sample.maps", 200));
        check(); // a new pid is a new use
        // A new use again starts the two rebuilds and the schedule: three actions.
        assertEquals(3, startedActions().size());
        assertEquals(List.of("org.sample.mail=2", "org.sample.maps=1"), histogram());
        // Mail's new pid adds one history row, making 3.
        assertEquals(3, db().getAppHistoryDao().countOf());

        Intent schedule = new Intent(Device.app(), ForegroundTrackerService.class).setAction("com.melletro.start.services.action.SCHEDULE_CHECK");
        Robolectric.buildService(ForegroundTrackerService.class, schedule).create().get().onHandleIntent(schedule);
        AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = ((ShadowAlarmManager) Shadow.extract(alarms)).getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The alarm fires about 10 s after it was set; the lower bound of 9000 ms leaves room for
        // time spent since then.
        assertTrue(String.valueOf(delay), delay > 9000 && delay <= 10000);
        Intent fired = ((ShadowPendingIntent) Shadow.extract(alarm.operation)).getSavedIntent();
        assertEquals(AlarmReceiver_.class.getName(), fired.getComponent().getClassName());
        // Firing the alarm's saved intent at its receiver starts the next check, closing the
        // cycle.
        new AlarmReceiver_().onReceive(Device.app(), fired);
        assertEquals(List.of("com.melletro.start.services.action.CHECK_FOREGORUND_APP"), startedActions());
    }

    @Test
    public void packageInstallsAndRemovalsFollowTheStore() {
        Device.installSampleApps();
        // The first call scans the three sample apps and stores them.
        List<AppInfo> before = MainApplication_.getInstance().getInstalledApps().getApps(Device.app());
        assertEquals(3, before.size());
        Device.installApp("org.sample.notes", "Notes", R.drawable.ic_alpha_used_dark);
        // Draining here keeps services started by the install out of the next assertion.
        startedActions();

        // EXTRA_REPLACING marks an update of a present package, so nothing is started.
        deliver(packageIntent(Intent.ACTION_PACKAGE_ADDED, "org.sample.notes").putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals(List.of(), startedActions());
        deliver(packageIntent(Intent.ACTION_PACKAGE_ADDED, "org.sample.notes"));
        // The add broadcast only queues SupportService; its work runs here.
        runSupportService();
        assertEquals(List.of("Camera", "Mail", "maps", "Notes"), titles());

        // A history row and a histogram row for mail let the removal be seen clearing both tables.
        DBAppHistory history = new DBAppHistory();
        history.setPackageName("org.sample.mail");
        db().getAppHistoryDao().create(history);
        DBAppHistogram counted = new DBAppHistogram();
        counted.setPackageName("org.sample.mail");
        db().getAppHistogramDao().create(counted);
        deliver(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "org.sample.mail"));
        runSupportService();
        assertEquals(List.of("Camera", "maps", "Notes"), titles());
        assertEquals(0, db().getAppHistoryDao().countOf());
        assertEquals(0, db().getAppHistogramDao().countOf());
    }

    @Test
    public void historyKeepsEachPackageOnceNewestFirstCutToTheMaximum() {
        Device.installSampleApps();
        MainApplication_.getInstance().getInstalledApps().getApps(Device.app());
        for (String app : new String[]{"mail", "maps", "mail", "camera"}) {
            DBAppHistory row = new DBAppHistory();
            row.setPackageName("org.sample." + app);
            // Each timestamp is the row count so far, 0 to 3, so later rows are newer; mail gets 0
            // and 2.
            row.setTimeStamp(db().getAppHistoryDao().countOf());
            db().getAppHistoryDao().create(row);
        }
        // the new maximum reloads the last-used list, even before any screen was measured
        ReflectionHelpers.setStaticField(DisplayUtils.class, "metrics", null);
        // commit() writes at once, so the new maximum of 2 is in place before the loader is read.
        android.preference.PreferenceManager.getDefaultSharedPreferences(Device.app()).edit()
                .putString(Device.app().getString(R.string.pref_max_last_apps_key), "2").commit();
        HistoryAppLoader loader = (HistoryAppLoader) MainApplication_.getInstance().getLastUsedApps();
        assertEquals(2, db().getAppHistoryDao().countOf());
        List<String> titles = new ArrayList<>();
        for (AppInfo app : loader.getApps(Device.app())) {
            titles.add(app.getTitle());
        }
        // Camera (3) and mail (2) are the newest two; maps and mail's older row are dropped, and
        // each package appears once.
        assertEquals(List.of("Camera", "Mail"), titles);
    }

    @Test
    public void runningAppsForegroundAndLaunchable() {
        Device.installSampleApps();
        RunningAppProcessInfo background = process("org.sample.maps", 2);
        background.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        RunningAppProcessInfo reason = process("org.sample.camera", 3);
        reason.importanceReasonCode = RunningAppProcessInfo.REASON_PROVIDER_IN_USE;
        RunningAppProcessInfo service = process("org.sample.mail", 4);
        service.pkgList = new String[]{"org.sample.sync", "org.sample.mail"};
        running(process("org.sample.nolauncher", 1), background, reason, service);

        // nolauncher has no launchable package, maps is in the background and camera has an
        // importance reason, so only mail is left.
        List<RunningAppProcessInfo> foreground = new RunningProcessFinder(Device.app()).listRunningApps(true);
        assertEquals(1, foreground.size());
        // The result names the launchable package from pkgList, not the ":main" process name it
        // was created with.
        assertEquals("org.sample.mail", foreground.get(0).processName);
        // Without the foreground filter only one of the four is dropped.
        assertEquals(3, new RunningProcessFinder(Device.app()).listRunningApps(false).size());
    }

    private static RunningAppProcessInfo process(String packageName, int pid) {
        // The ":main" suffix keeps the process name apart from the package name.
        RunningAppProcessInfo info = new RunningAppProcessInfo(packageName + ":main", pid, new String[]{packageName});
        // Each process starts as foreground; tests lower it case by case.
        info.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        return info;
    }

    private static void running(RunningAppProcessInfo... processes) {
        ((ShadowActivityManager) Shadow.extract(Device.app().getSystemService(Context.ACTIVITY_SERVICE)))
                .setProcesses(Arrays.asList(processes));
    }

    private static void check() {
        Intent intent = new Intent(Device.app(), ForegroundTrackerService.class)
                .setAction("com.melletro.start.services.action.CHECK_FOREGORUND_APP");
        // Robolectric does not run the service's work by itself, so onHandleIntent is called
        // directly and finishes before this returns.
        Robolectric.buildService(ForegroundTrackerService.class, intent).create().get().onHandleIntent(intent);
    }

    private static void runSupportService() {
        // Drains every started service, running only SupportService intents and dropping the rest.
        for (Intent intent; (intent = shadowApp().getNextStartedService()) != null; ) {
            if (SupportService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(SupportService.class, intent).create().get().onHandleIntent(intent);
            }
        }
    }

    /** Hands the broadcast to each receiver that the manifest registers for it. */
    private static void deliver(Intent broadcast) {
        List<android.content.BroadcastReceiver> receivers = shadowApp().getReceiversForIntent(broadcast);
        // Exactly one receiver must match, so a missing or doubled manifest entry fails here.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(Device.app(), broadcast);
    }

    private static Intent packageIntent(String action, String packageName) {
        // The package name travels in the package: URI, as in the system's package broadcasts.
        return new Intent(action, Uri.parse("package:" + packageName));
    }

    /** The actions of the services started since the last call. */
    private static List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent; (intent = shadowApp().getNextStartedService()) != null; ) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private static List<String> histogram() {
        List<String> rows = new ArrayList<>();
        for (DBAppHistogram row : db().getAppHistogramDao().queryForAll()) {
            rows.add(row.getPackageName() + "=" + row.getUsageCounter());
        }
        return rows;
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (AppInfo app : MainApplication_.getInstance().getInstalledApps().getApps(Device.app())) {
            titles.add(app.getTitle());
        }
        return titles;
    }

    private static DatabaseHelper db() {
        return MainApplication_.getInstance().getDatabaseHelper();
    }

    private static ShadowApplication shadowApp() {
        return Shadow.extract(Device.app());
    }
}
