/*
 * Creates named caches: keyed caches that fill misses through a CacheLoader, with optional expiry,
 * and single-value references tied to an owner class.
 */
package com.pridedor.platform.api.cache;

public interface ObjectCacheFactory {

    <K, V> ObjectCache<K, V> getCache(String name, ObjectCache.CacheLoader<K, V> loader);

    <K, V> ObjectCache<K, V> getCache(String name, ObjectCache.CacheLoader<K, V> loader, CacheExpirationPolicyBuilder expiration);

    <V> ValueCache<V> getCachedReference(Class<?> owner, String name, ObjectCache.ValueLoader<V> loader);
}
