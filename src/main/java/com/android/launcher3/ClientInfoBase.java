/*
 * Holds only the ClientType enum: an unknown client or an Android Firebase one.
 */
package com.android.launcher3;

/**
 * Describes the client that sends events: its kind and, for Android, the device details.
 */
public abstract class ClientInfoBase {
    public enum ClientType {
        UNKNOWN,
        ANDROID_FIREBASE
    }
}
