/*
 * getInstance looks up the package handling the partner customization action on the first call and
 * caches the result. Later calls return the cached instance, which stays null if no package was
 * found.
 */
package com.android.launcher3;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Pair;

/**
 * Holds the package name and resources of the partner customization package, if one is found.
 */
public class PartnerCustomization {

    public final String packageName;
    public final Resources resources;

    /**
     * Kept separate from instance so that a lookup that found nothing is not repeated.
     */
    public static boolean initialized = false;
    public static PartnerCustomization instance;

    public PartnerCustomization(String packageName, Resources resources) {
        this.packageName = packageName;
        this.resources = resources;
    }

    /**
     * synchronized stops two first callers from both running the lookup.
     */
    public static synchronized PartnerCustomization getInstance(PackageManager packageManager) {
        if (!initialized) {
            Pair partnerPackage = Utilities.loadPartnerPackage(
                    "com.android.launcher3.action.PARTNER_CUSTOMIZATION",
                    packageManager
            );
            if (partnerPackage != null) {
                instance = new PartnerCustomization(
                        (String) partnerPackage.first,
                        (Resources) partnerPackage.second
                );
            }
            initialized = true;
        }
        return instance;
    }
}
