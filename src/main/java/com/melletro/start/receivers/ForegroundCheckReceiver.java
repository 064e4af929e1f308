/*
 * Turns any received broadcast into a foreground-app check queued on ForegroundTrackerService,
 * without inspecting the intent.
 */
package com.melletro.start.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melletro.start.services.ForegroundTrackerService;

public class ForegroundCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // trigger the service
        ForegroundTrackerService.startForegroundCheck(context);
    }

}
