/*
 * For any broadcast, asks ForegroundTrackerService to arm its next alarm rather than run a check
 * immediately.
 */
package com.melletro.start.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melletro.start.services.ForegroundTrackerService;

public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // trigger the service
        ForegroundTrackerService.startScheduleCheck(context);
    }

}
