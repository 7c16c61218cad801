/*
 * Returns the stored intent as is, ignoring the context; the result is null until intent is
 * assigned.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.Intent;

/**
 * An item whose settings screen is its own intent.
 */
public class IntentItemInfo extends ItemInfo {
    public Intent intent;

    public Intent createIntent(Context context) {
        return intent;
    }
}
