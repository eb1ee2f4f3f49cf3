// Stand-in for Atlassian Cache's com.atlassian.cache.CacheManager.
package com.atlassian.cache;

public interface CacheManager {
    <K, V> Cache<K, V> getCache(String name, CacheLoader<K, V> loader, CacheSettings settings);
}
