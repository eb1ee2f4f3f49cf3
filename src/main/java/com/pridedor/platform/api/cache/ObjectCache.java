package com.pridedor.platform.api.cache;

import javax.annotation.Nonnull;

/**
 * A cache that loads a missing value through its loader.
 */
public interface ObjectCache<K, V> {

    V get(K key);

    void put(K key, V value);

    void remove(K key);

    void removeAll();

    interface CacheLoader<K, V> {
        V load(@Nonnull K key);
    }

    interface ValueLoader<V> {
        V get();
    }
}
