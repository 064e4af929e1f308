/*
 * Activity base that opens tracking sessions in onStart and closes them in onStop, each after the
 * framework's own lifecycle call.
 */
package com.melletro.start.activities;

import android.support.v7.app.AppCompatActivity;

import com.melletro.start.tracking.TrackerManager;

public class TrackedAppCompatActivity extends AppCompatActivity {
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
