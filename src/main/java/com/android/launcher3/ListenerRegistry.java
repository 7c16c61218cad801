package com.android.launcher3;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListenerRegistry {

    /**
     * LinkedHashSet keeps registration order and drops duplicate callbacks.
     */
    public final Set<ChangeCallback> listeners = new LinkedHashSet<>();

    public synchronized void removeListener(ChangeCallback changeCallback) {
        listeners.remove(changeCallback);
    }

    // The lock and cached timestamp SettingsObserver clears on a change
    public final Object lock = new Object();
    public Object timestamp;
}
