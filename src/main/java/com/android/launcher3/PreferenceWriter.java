/*
 * Each write opens its own editor and applies it, so the change shows in memory at once and
 * reaches disk in the background. The editorName arguments are never read.
 */
package com.android.launcher3;

import android.content.SharedPreferences;
import android.util.Log;

/** Small preference and text helpers (the inlined Kotlin `prefs.edit { ... }` forms). */
public final class PreferenceWriter {

    private PreferenceWriter() {
    }

    /** Removes the key; the second argument is the editor's name in the inlined Kotlin form. */
    public static void removeKey(SharedPreferences prefs, String editorName, String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Replaces whatever value the key held before, whatever its type.
     */
    public static void putInt(SharedPreferences prefs, String editorName, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /** Logs the three parts joined, as a warning under the tag. */
    public static void log(String prefix, String value, String suffix, String tag) {
        Log.w(tag, prefix + value + suffix);
    }
}
