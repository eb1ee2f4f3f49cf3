package com.pridedor.core.rest.api;

/**
 * Cache-Control values for REST responses.
 */
public final class CacheControl {

    private CacheControl() {
    }

    /**
     * @return a Cache-Control that keeps the response out of every cache
     */
    public static javax.ws.rs.core.CacheControl never() {
        javax.ws.rs.core.CacheControl cacheControl = new javax.ws.rs.core.CacheControl();
        cacheControl.setNoCache(true);
        cacheControl.setNoStore(true);
        cacheControl.setMustRevalidate(true);
        return cacheControl;
    }
}
