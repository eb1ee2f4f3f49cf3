package com.pridedor.platform.api.cache;

import java.util.concurrent.TimeUnit;

/**
 * How long an entry stays in a cache after it was written.
 */
public class CacheExpirationPolicyBuilder {

    private final long expireAfterWriteMillis;

    private CacheExpirationPolicyBuilder(long expireAfterWriteMillis) {
        this.expireAfterWriteMillis = expireAfterWriteMillis;
    }

    public static CacheExpirationPolicyBuilder minutes(long minutes) {
        return new CacheExpirationPolicyBuilder(TimeUnit.MINUTES.toMillis(minutes));
    }

    public long getExpireAfterWriteMillis() {
        return expireAfterWriteMillis;
    }
}
