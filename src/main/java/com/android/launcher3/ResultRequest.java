/*
 * Abstract request whose key is final and set once; subclasses supply prepare.
 */
package com.android.launcher3;

/**
 * A request for the result under {@link #requestKey}; {@link #prepare} runs before it is made.
 */
public abstract class ResultRequest {

    public final String requestKey;

    public ResultRequest(String requestKey) {
        this.requestKey = requestKey;
    }

    public abstract void prepare();
}
