// Stand-in for Atlassian Cache's com.atlassian.cache.Cache.
package com.atlassian.cache;

public interface Cache<K, V> {
    V get(K key);

    void remove(K key);

    void removeAll();
}
