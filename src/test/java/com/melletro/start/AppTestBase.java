package com.melletro.start;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test on a new application; the database helper that ORMLite keeps in a static field
 * is released after each test so the next application opens its own database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @After
    public void releaseDatabase() {
        OpenHelperManager.releaseHelper();
    }
}
