/*
 * Holds the fields read from a current-weather reply: main.temp in kelvin and each weather entry's
 * id, boxed so absent values stay null.
 */
package com.android.launcher3;

import java.util.List;

/** The parts of a current-weather answer that are read: main.temp (kelvin) and weather[].id. */
public class WeatherResponse {
    public Main main;
    public List<Weather> weather;

    public static class Main {
        public Double temp;
    }

    public static class Weather {
        public Integer id;
    }
}
