// Stand-in for Atlassian Cache's com.atlassian.cache.CacheSettingsBuilder.
package com.atlassian.cache;

import java.util.concurrent.TimeUnit;

public class CacheSettingsBuilder {
    private Long expireAfterAccess;

    public CacheSettingsBuilder expireAfterAccess(long duration, TimeUnit unit) {
        expireAfterAccess = unit.toMillis(duration);
        return this;
    }

    public CacheSettings build() {
        Long expiry = expireAfterAccess;
        return () -> expiry;
    }
}
