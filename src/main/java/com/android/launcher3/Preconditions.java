/*
 * Each static method forwards its arguments unchanged to SafeParcelReader and returns its result,
 * adding no checks of its own. A reader calls validateObjectHeader first and keeps the end
 * position it returns. It then reads each field with the typed method that matches the field's
 * header, passes headers it does not know to skipUnknownField, and finishes with ensureAtEnd on
 * the kept end.
 */
package com.android.launcher3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * The safe-parcel reads {@link GoogleSignInAccountCreator} makes under this name; each is
 * Play services' {@link SafeParcelReader} member of the same work.
 */
public final class Preconditions {

    /**
     * Private so that no instance can be made; every member is static.
     */
    private Preconditions() {
    }

    public static int validateObjectHeader(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static int readInt(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static long readLong(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    public static String createString(Parcel parcel, int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header,
            Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header,
            Parcelable.Creator<T> creator) {
        return SafeParcelReader.createTypedList(parcel, header, creator);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        SafeParcelReader.ensureAtEnd(parcel, end);
    }
}
