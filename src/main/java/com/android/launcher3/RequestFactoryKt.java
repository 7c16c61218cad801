package com.android.launcher3;

public final class RequestFactoryKt {
    /**
     * Returns null for every callback and params.
     */
    public static Request createRequest(ChangeCallback callback, RequestParams params) {
        return null;
    }
}
