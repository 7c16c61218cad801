package com.android.launcher3;

import java.util.HashMap;

/**
 * Keeps a HashMap from keys to the base cache's entries for direct lookup.
 *
 * @param <K> Type of keys we're tracking
 * @param <V> Type of result we're storing
 */
public class HashMapCache<K, V> extends BaseCache<K, V> {
  public HashMap<K, BaseCache.CacheEntry<K, V>> entries = new HashMap<K, BaseCache.CacheEntry<K, V>>();

  @Override
  public V putIfAbsent(K key, V value) {
    // Only the local map is checked, so a key held only by the base cache counts as absent.
    BaseCache.CacheEntry<K, V> entry = entries.get(key);

    if (entry != null) {
      return entry.value;
    }

    entries.put(key, putEntry(key, value));

    // Returns null after inserting; an existing value is returned and kept, not replaced.
    return null;
  }

  @Override
  public V remove(K key) {
    V result = super.remove(key);
    // Removes from both maps so that lookups and contains stay in step with the base cache.
    entries.remove(key);

    return result;
  }

  @Override
  public BaseCache.CacheEntry<K, V> getEntry(K key) {
    return entries.get(key);
  }

  public boolean contains(K key) {
    return entries.containsKey(key);
  }
}
