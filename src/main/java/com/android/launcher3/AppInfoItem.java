package com.android.launcher3;

import android.content.ComponentName;

/**
 * An app entry of the drawer: its label and launch component.
 */
public class AppInfoItem extends ItemInfo {
    public CharSequence title;
    public ComponentName componentName;
}
