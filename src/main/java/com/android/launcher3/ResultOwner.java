/*
 * Pairs a Host, whose public service field can be replaced after construction, with an abstract
 * getRequest that subclasses answer.
 */
package com.android.launcher3;

/**
 * Owner of a pending result: its {@link #host} holds the service that computes results and
 * {@link #getRequest} names the one wanted ({@link ResultRunnable}).
 */
public abstract class ResultOwner {

    public final Host host;

    public ResultOwner(Host host) {
        this.host = host;
    }

    public abstract ResultRequest getRequest();

    /** Holds the service results come from. */
    public static class Host {
        public ResultService service;

        public Host(ResultService service) {
            this.service = service;
        }
    }
}
