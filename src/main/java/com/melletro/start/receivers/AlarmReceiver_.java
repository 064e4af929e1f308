/*
 * Alarm target that inherits ForegroundCheckReceiver's onReceive, starting a foreground check.
 */
package com.melletro.start.receivers;

public final class AlarmReceiver_ extends ForegroundCheckReceiver {

}
