// Stand-in for Atlassian Cache: caches in this node's memory, built with Guava.
package standin;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheLoader;
import com.atlassian.cache.CacheManager;
import com.atlassian.cache.CacheSettings;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.TimeUnit;

public class GuavaCacheManager implements CacheManager {
    @Override
    public <K, V> Cache<K, V> getCache(String name, CacheLoader<K, V> loader, CacheSettings settings) {
        // Each call builds a new cache and ignores the name, whereas Atlassian Cache returns the
        // existing cache of that name.
        CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder();
        if (settings.getExpireAfterAccess() != null) {
            builder.expireAfterAccess(settings.getExpireAfterAccess(), TimeUnit.MILLISECONDS);
        }
        LoadingCache<K, V> cache = builder.build(com.google.common.cache.CacheLoader.from(loader::load));
        return new Cache<K, V>() {
            @Override
            public V get(K key) {
                return cache.getUnchecked(key);
            }

            @Override
            public void remove(K key) {
                cache.invalidate(key);
            }

            @Override
            public void removeAll() {
                cache.invalidateAll();
            }
        };
    }
}
