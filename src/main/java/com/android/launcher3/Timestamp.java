/*
 * Wraps one long as a parcelable date validator for the Material date picker, accepting values at
 * or after it. CREATOR rebuilds an instance from the single long that writeToParcel writes, so
 * both must keep that one-field layout, and equality and hashing depend on that value alone.
 */
package com.android.launcher3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.datepicker.CalendarConstraints;

import java.util.Arrays;

public class Timestamp implements CalendarConstraints.DateValidator {
    public static final Parcelable.Creator<Timestamp> CREATOR =
            new Parcelable.Creator<Timestamp>() {
                @Override
                public Timestamp createFromParcel(Parcel in) {
                    return new Timestamp(in.readLong());
                }

                @Override
                public Timestamp[] newArray(int size) {
                    return new Timestamp[size];
                }
            };
    public final long timestamp;

    public Timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean isValid(long now) {
        // The check is inclusive: with timestamp 1000, isValid(1000) is already true.
        return now >= this.timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A null argument fails instanceof and yields false; subclasses with the same value
        // compare equal.
        if (!(o instanceof Timestamp)) return false;
        Timestamp other = (Timestamp) o;
        return timestamp == other.timestamp;
    }

    @Override
    public int hashCode() {
        // Boxes the long into a one-element array so the hash depends only on the field equals
        // compares.
        return Arrays.hashCode(new Object[]{timestamp});
    }
}
