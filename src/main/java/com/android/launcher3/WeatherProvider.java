/*
 * A single-method contract: look up a city's weather and report it to a smartspace listener.
 */
package com.android.launcher3;

import projekt.launcher.views.smartspace.SmartspaceView;

/** Gives the weather of a city to a listener. */
public interface WeatherProvider {
    void getWeatherByCity(String city, SmartspaceView.WeatherListener callback);
}
