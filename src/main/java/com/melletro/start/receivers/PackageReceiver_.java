/*
 * Inherits all package-broadcast handling from PackageChangeReceiver unchanged.
 */
package com.melletro.start.receivers;

public final class PackageReceiver_ extends PackageChangeReceiver {

}
