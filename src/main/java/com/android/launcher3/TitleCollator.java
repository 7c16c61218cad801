/*
 * Orders strings with a Collator for the default locale.
 */
package com.android.launcher3;

import java.text.Collator;

/**
 * Compares app titles in the order of the current locale.
 */
public class TitleCollator {
    /**
     * The locale is fixed when the object is built; a later locale change is not picked up by this
     * instance.
     */
    public final Collator collator = Collator.getInstance();

    public int compare(String title1, String title2) {
        return collator.compare(title1, title2);
    }
}
