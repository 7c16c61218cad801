/*
 * Static helpers that turn a server temperature in kelvin into rounded text in the unit chosen in
 * LauncherPreferences, and map a weather IconType to its drawable. UNKNOWN and any unmatched case
 * share one fallback icon. Nothing is instantiated, and each call reads the unit preference
 * afresh, so a unit change shows on the next format.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/** Temperature text and weather icons for the smartspace. */
public final class WeatherUtils {
    public enum IconType { STORMY, RAINY, SNOWY, HAZY, FOGGY, CLEAR, CLOUDY, UNKNOWN }

    private WeatherUtils() {
    }

    /** The temperature (kelvin, as the weather server gives it) in the unit of getTemperatureUnit. */
    public static String formatTemperature(Context context, double kelvin) {
        String unit = new LauncherPreferences(context).getTemperatureUnit();
        // Both units start from Celsius: 300 K gives 26.85 °C, printed as 27°C, or 26.85 × 9 / 5 +
        // 32 = 80.33, printed as 80°F; Math.round yields a long, which %d accepts.
        double celsius = kelvin - 273.15;
        if ("use_fahrenheit".equals(unit)) {
            return String.format(Locale.getDefault(), "%d°F", Math.round(celsius * 9 / 5 + 32));
        }
        return String.format(Locale.getDefault(), "%d°C", Math.round(celsius));
    }

    public static Drawable getIcon(Context context, IconType type) {
        int res;
        switch (type) {
            case STORMY: res = R.drawable.ic_weather_stormy; break;
            case RAINY: res = R.drawable.ic_weather_rainy; break;
            case SNOWY: res = R.drawable.ic_weather_snowy; break;
            case HAZY: res = R.drawable.ic_weather_hazy; break;
            case FOGGY: res = R.drawable.ic_weather_foggy; break;
            case CLEAR: res = R.drawable.ic_weather_clear; break;
            case CLOUDY: res = R.drawable.ic_weather_cloudy; break;
            default: res = R.drawable.ic_weather_unknown; break;
        }
        return context.getDrawable(res);
    }
}
