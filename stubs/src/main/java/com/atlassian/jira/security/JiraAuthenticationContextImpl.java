// Stand-in for Jira's com.atlassian.jira.security.JiraAuthenticationContextImpl: holds the request cache of the
// request being served (one map a thread, started and cleared by the stand-in host around each request); outside a
// request nothing is cached.
package com.atlassian.jira.security;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class JiraAuthenticationContextImpl {
    private static final ThreadLocal<Map<String, Object>> REQUEST_CACHE = new ThreadLocal<>();

    private JiraAuthenticationContextImpl() {
    }

    public static Object getRequestCache(String key, Supplier<Object> supplier) {
        Map<String, Object> cache = REQUEST_CACHE.get();
        return cache == null ? supplier.get() : cache.computeIfAbsent(key, k -> supplier.get());
    }

    public static void startRequest() {
        REQUEST_CACHE.set(new HashMap<>());
    }

    public static void clearRequestCache() {
        REQUEST_CACHE.remove();
    }
}
