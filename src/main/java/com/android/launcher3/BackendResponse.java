/*
 * Declares only the Status values a backend reply is classified by.
 */
package com.android.launcher3;

/**
 * The outcome of sending events to a backend, and how long to wait before the next request.
 */
public abstract class BackendResponse {
    public enum Status {
        OK,
        TRANSIENT_ERROR,
        FATAL_ERROR,
        INVALID_PAYLOAD
    }
}
