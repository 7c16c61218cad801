/*
 * Single lookup contract: the weather for a Location, reported to a SmartspaceView.WeatherListener
 * callback.
 */
package com.android.launcher3;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Gives the weather at a location to a listener. */
public interface LocationWeatherSource {
    void getWeatherByLocation(Location location, SmartspaceView.WeatherListener callback);
}
