/*
 * Pairs tracking sessions with onStart and onStop for FragmentActivity subclasses, calling the
 * framework method first each time.
 */
package com.melletro.start.activities;

import android.support.v4.app.FragmentActivity;

import com.melletro.start.tracking.TrackerManager;

public class TrackedFragmentActivity extends FragmentActivity {
    @Override
    protected void onStart() {
        super.onStart();
        TrackerManager.startSessions(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackerManager.endSessions(this);
    }
}
