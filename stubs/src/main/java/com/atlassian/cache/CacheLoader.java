// Stand-in for Atlassian Cache's com.atlassian.cache.CacheLoader.
package com.atlassian.cache;

import javax.annotation.Nonnull;

public interface CacheLoader<K, V> {
    @Nonnull
    V load(@Nonnull K key);
}
