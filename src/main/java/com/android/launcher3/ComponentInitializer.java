package com.android.launcher3;

public final class ComponentInitializer {
    static {
        // Instantiated once when this class is loaded
        new PrimaryComponent();
    }

    public static void init() {
        // The component is registered before the fallback is set. This instance is separate from
        // the one created at class load.
        ComponentRegistry.register(new PrimaryComponent(), true);
        ComponentRegistry.setFallback(new FallbackComponent());
    }
}
