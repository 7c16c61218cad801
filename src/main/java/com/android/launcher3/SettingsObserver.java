/*
 * On a content change, clears the registry's cached timestamp and bumps the shared generation
 * counter under the registry's lock, then notifies every registered callback.
 */
package com.android.launcher3;

import android.database.ContentObserver;

public final class SettingsObserver extends ContentObserver {

    public final ListenerRegistry owner;

    public SettingsObserver(ListenerRegistry owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        synchronized (owner.lock) {
            owner.timestamp = null;
            GenerationCounter.counter.incrementAndGet();
        }
        // Locks the registry itself, the same monitor the synchronized removeListener uses, so
        // removals cannot race this iteration.
        synchronized (owner) {
            for (ChangeCallback changeListener : owner.listeners) {
                changeListener.onChanged();
            }
        }
    }

}
