/*
 * Builds in-memory caches for the platform's ObjectCache and ValueCache interfaces. Keyed caches
 * wrap a Guava LoadingCache whose loader passes each miss to the caller's CacheLoader, with an
 * optional expire-after-write limit taken from the policy in milliseconds; the name and owner
 * arguments are not used here. A single-value cache keeps one volatile field, guarded by the
 * instance's monitor, and loads it on first use.
 */
package com.pridedor.platform.jira.cache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.pridedor.platform.api.cache.CacheExpirationPolicyBuilder;
import com.pridedor.platform.api.cache.ObjectCache;
import com.pridedor.platform.api.cache.ValueCache;

import java.util.concurrent.TimeUnit;

/**
 * Caches in this node's memory, built with Guava.
 */
public class GuavaObjectCacheFactory implements com.pridedor.platform.api.cache.ObjectCacheFactory {

    @Override
    public <K, V> ObjectCache<K, V> getCache(String name, ObjectCache.CacheLoader<K, V> loader) {
        // With no expiration and no size limit, an entry stays until remove or removeAll drops it.
        return new GuavaObjectCache<>(CacheBuilder.newBuilder(), loader);
    }

    @Override
    public <K, V> ObjectCache<K, V> getCache(String name, ObjectCache.CacheLoader<K, V> loader, CacheExpirationPolicyBuilder expiration) {
        // Example: CacheExpirationPolicyBuilder.minutes(5) gives 300000 ms, so an entry is loaded
        // again on the first get more than five minutes after it was written.
        return new GuavaObjectCache<>(CacheBuilder.newBuilder().expireAfterWrite(expiration.getExpireAfterWriteMillis(), TimeUnit.MILLISECONDS), loader);
    }

    @Override
    public <V> ValueCache<V> getCachedReference(Class<?> owner, String name, ObjectCache.ValueLoader<V> loader) {
        return new ValueCache<V>() {
            private volatile V value;

            @Override
            public synchronized V get() {
                // A null from the loader is not remembered, so the loader runs again on the next
                // get. Both methods lock the same instance, so callers that arrive together before
                // the first load trigger only one load.
                if (value == null) {
                    value = loader.get();
                }
                return value;
            }

            @Override
            public synchronized void reset() {
                value = null;
            }
        };
    }

    private static final class GuavaObjectCache<K, V> implements ObjectCache<K, V> {
        private final LoadingCache<K, V> cache;

        private GuavaObjectCache(CacheBuilder<Object, Object> builder, ObjectCache.CacheLoader<K, V> loader) {
            this.cache = builder.build(new com.google.common.cache.CacheLoader<K, V>() {
                @Override
                public V load(K key) {
                    return loader.load(key);
                }
            });
        }

        @Override
        public V get(K key) {
            // If the loader returns null, Guava throws InvalidCacheLoadException instead of
            // caching it; an exception thrown by the loader arrives wrapped in
            // UncheckedExecutionException.
            return cache.getUnchecked(key);
        }

        @Override
        public void put(K key, V value) {
            cache.put(key, value);
        }

        @Override
        public void remove(K key) {
            // The next get for this key goes through the loader again.
            cache.invalidate(key);
        }

        @Override
        public void removeAll() {
            cache.invalidateAll();
        }
    }
}
