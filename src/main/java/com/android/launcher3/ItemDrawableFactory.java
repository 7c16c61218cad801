/*
 * get caches one factory for an application context and replaces it when a different application
 * context arrives; the instance it returns is always a DynamicDrawableFactory. newIcon wraps the
 * item's bitmap in a FastBitmapDrawable and carries over the disabled state.
 */
package com.android.launcher3;

import android.content.Context;

import projekt.launcher.utils.clock.DynamicDrawableFactory;

/**
 * Makes the drawable an item's icon is shown with. The launcher's factory is the
 * DynamicDrawableFactory, which gives clocks ticking icons.
 */
public class ItemDrawableFactory {
    private static ItemDrawableFactory sInstance;
    private static Context sContext;

    public static synchronized ItemDrawableFactory get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Contexts are compared by identity, so a new application instance gets a fresh factory.
        if (sInstance == null || sContext != app) {
            sInstance = new DynamicDrawableFactory(app);
            sContext = app;
        }
        return sInstance;
    }

    public FastBitmapDrawable newIcon(ItemInfoWithIcon info) {
        FastBitmapDrawable drawable = new FastBitmapDrawable(info.iconBitmap, 0);
        drawable.setIsDisabled(info.isDisabled());
        return drawable;
    }
}
