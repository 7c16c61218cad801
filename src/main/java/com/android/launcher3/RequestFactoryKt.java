/*
 * Its one static method, createRequest, reads neither argument and returns null for every input.
 */
package com.android.launcher3;

import okhttp3.Request;
import okhttp3.Response;

public final class RequestFactoryKt {
    public static Request createRequest(ChangeCallback callback, Response params) {
        return null;
    }
}
