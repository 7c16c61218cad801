/*
 * Names the three dialog buttons: positive, neutral and negative.
 */
package com.android.launcher3;

public enum DialogButton {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
