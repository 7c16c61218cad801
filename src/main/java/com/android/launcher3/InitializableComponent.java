/*
 * Base component that counts its instances on the shared context and allows at most one successful
 * initialization, which is counted on the context's initCount.
 */
package com.android.launcher3;

public abstract class InitializableComponent extends ComponentBase {
    public boolean initialized;

    public abstract boolean startSync();

    public InitializableComponent(ComponentContext componentContext) {
        super(componentContext);
        // Counted at construction, so every subclass instance is counted whether or not it is ever
        // initialized.
        this.context.instanceCount++;
    }

    public void onInitialize() {
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        onInitialize();
        this.context.initCount.incrementAndGet();
        this.initialized = true;
    }

    public final void tryInitialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // A true result from startSync leaves both the flag and initCount unchanged here.
        if (!startSync()) {
            this.context.initCount.incrementAndGet();
            this.initialized = true;
        }
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final void ensureInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
