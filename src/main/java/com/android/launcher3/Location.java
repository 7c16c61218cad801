/*
 * Immutable coordinate pair used as a weather lookup key, with equality and hashing based on the
 * exact values.
 */
package com.android.launcher3;

/** A place for the weather: latitude and longitude, compared by value. */
public final class Location {
    public final double lat;
    public final double lon;

    public Location(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Location)) return false;
        Location other = (Location) o;
        // Double.compare treats NaN as equal to NaN and separates 0.0 from -0.0, which matches
        // Double.hashCode.
        return Double.compare(lat, other.lat) == 0 && Double.compare(lon, other.lon) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(lat) * 31 + Double.hashCode(lon);
    }
}
