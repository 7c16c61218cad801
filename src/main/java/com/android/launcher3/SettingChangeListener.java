/*
 * Lets a component react to a Secure setting being on or off. SettingObserver registers itself for
 * a named setting and any dependent settings. On every change it rereads only the named setting
 * and reports whether its value equals 1.
 */
package com.android.launcher3;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public interface SettingChangeListener {
    void onSettingChanged(boolean settingValue);

    abstract class SettingObserver extends ContentObserver implements SettingChangeListener {
        public String settingName;
        public ContentResolver resolver;

        public SettingObserver(ContentResolver resolver) {
            // new Handler() binds to the calling thread's Looper, so the observer must be built on
            // a looper thread, and onChange runs there.
            super(new Handler());
            this.resolver = resolver;
        }

        public void observe(String settingName, String... dependents) {
            this.settingName = settingName;
            resolver.registerContentObserver(Settings.Secure.getUriFor(settingName), false, this);
            // A change to a dependent setting also triggers onChange, which still reads only
            // settingName.
            for (String dep : dependents) {
                resolver.registerContentObserver(Settings.Secure.getUriFor(dep), false, this);
            }
            // The immediate call gives the listener the current value before any change arrives.
            onChange(true);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // A missing setting defaults to 1 and reads as enabled. Any other stored value, such
            // as 0 or 2, reports false.
            boolean enabled = Settings.Secure.getInt(resolver, settingName, 1) == 1;
            onSettingChanged(enabled);
        }
    }
}
