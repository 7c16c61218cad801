/*
 * Wraps each value in a CacheEntry kept in a LinkedHashMap. putEntry replaces any entry for the
 * key, while putIfAbsent keeps an existing one and returns its value.
 */
package com.android.launcher3;

import java.util.LinkedHashMap;

/**
 * A map that keeps its entries in insertion order.
 */
public class BaseCache<K, V> {
    public final LinkedHashMap<K, CacheEntry<K, V>> map = new LinkedHashMap<>();

    public static class CacheEntry<K, V> {
        public final K key;
        public final V value;

        public CacheEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    public CacheEntry<K, V> getEntry(K key) {
        return map.get(key);
    }

    public CacheEntry<K, V> putEntry(K key, V value) {
        CacheEntry<K, V> entry = new CacheEntry<>(key, value);
        // Replacing a key keeps its first insertion position, as LinkedHashMap does in insertion
        // order.
        map.put(key, entry);
        return entry;
    }

    /** Returns the stored value, or stores the new one and returns null. */
    public V putIfAbsent(K key, V value) {
        CacheEntry<K, V> entry = getEntry(key);
        if (entry != null) {
            return entry.value;
        }
        putEntry(key, value);
        // Null here means the value was newly stored, but null also comes back when the stored
        // value itself is null.
        return null;
    }

    public V remove(K key) {
        CacheEntry<K, V> entry = map.remove(key);
        return entry == null ? null : entry.value;
    }
}
