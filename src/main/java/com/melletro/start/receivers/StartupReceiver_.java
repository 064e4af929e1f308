/*
 * Inherits ScheduleReceiver's onReceive, so a received broadcast schedules the tracking alarm.
 */
package com.melletro.start.receivers;

public final class StartupReceiver_ extends ScheduleReceiver {

}
