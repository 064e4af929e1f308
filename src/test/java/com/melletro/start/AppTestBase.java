package com.melletro.start;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.melletro.start.main.MainApplication_;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each test on a new application with its own empty database. ORMLite keeps one helper in a
 * static field and hands it to every later caller while any acquisition is held, so the test
 * opens the database on the main thread before it starts any screen; when it ends, it waits for
 * its background work and releases the helper until none is held.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void openDatabase() {
        // Installed before the database opens, so every background task the app starts is counted
        // and awaited at the end.
        Device.startBackgroundWork();
        MainApplication_.getInstance().getDatabaseHelper();
    }

    @After
    public void releaseDatabase() {
        // The finally releases the helper even when the wait fails, so the next test still gets a
        // new database.
        try {
            Device.finishBackgroundWork();
        } finally {
            // Releases once per acquisition still held, until the static helper is cleared.
            while (ReflectionHelpers.getStaticField(OpenHelperManager.class, "helper") != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }
}
