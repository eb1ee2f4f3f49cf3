// Stand-in for Atlassian Cache's com.atlassian.cache.CacheSettings.
package com.atlassian.cache;

public interface CacheSettings {
    /** Milliseconds an entry lives after its last access, null for ever. */
    Long getExpireAfterAccess();
}
