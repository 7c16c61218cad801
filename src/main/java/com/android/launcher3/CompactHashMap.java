/*
 * Small map over parallel arrays where every lookup is a linear scan with equals, so each
 * operation costs time in proportion to size.
 */
package com.android.launcher3;

import java.util.Arrays;

/**
 * Map kept in two parallel arrays, iterated by index with {@link MapIterator}. Removing an entry
 * moves the last entry into the freed slot; every change adds 32 to {@link #modCount}.
 */
public class CompactHashMap {

    public Object[] keys = new Object[4];
    public Object[] values = new Object[4];
    public int size;
    public int modCount;

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Replacing an existing key's value changes neither size nor modCount and returns the old
     * value; a new key is appended and null returned.
     */
    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index >= 0) {
            Object old = values[index];
            values[index] = value;
            return old;
        }
        // The arrays double when full, going 4, 8, 16 slots; capacity never drops below 4, so
        // doubling never yields zero.
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size] = value;
        size++;
        modCount += 32;
        return null;
    }

    public Object remove(Object key) {
        int index = indexOf(key);
        if (index < 0) {
            return null;
        }
        Object old = values[index];
        int last = size - 1;
        // Swap-remove keeps the arrays dense but changes the order: removing index 0 of [a, b, c]
        // leaves [c, b].
        keys[index] = keys[last];
        values[index] = values[last];
        // Clearing the vacated slot drops its references.
        keys[last] = null;
        values[last] = null;
        size = last;
        modCount += 32;
        return old;
    }

    public int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            // Null keys are allowed and match only null.
            if (keys[i] == null ? key == null : keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
