/*
 * Keeps a fixed reference to its owner and a public flag that callers set; checkState throws
 * IllegalStateException while the flag is still false.
 */
package com.android.launcher3;

/**
 * Builds measurement payloads for its owning {@link MeasurementBackend}; usable once initialized.
 */
public class PayloadBuilder {

    public final MeasurementBackend owner;
    public boolean initialized;

    public PayloadBuilder(MeasurementBackend owner) {
        this.owner = owner;
    }

    public void checkState() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
