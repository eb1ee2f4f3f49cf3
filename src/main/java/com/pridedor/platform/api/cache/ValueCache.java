package com.pridedor.platform.api.cache;

/**
 * One cached value, loaded on first use after a reset.
 */
public interface ValueCache<V> {

    V get();

    void reset();
}
