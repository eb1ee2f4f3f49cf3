// Stand-in for Jira's com.atlassian.jira.security.JiraAuthenticationContextImpl: holds the request cache of the
// request being served (one map a thread, cleared by the stand-in host after each request).
package com.atlassian.jira.security;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class JiraAuthenticationContextImpl {
    private static final ThreadLocal<Map<String, Object>> REQUEST_CACHE = ThreadLocal.withInitial(HashMap::new);

    private JiraAuthenticationContextImpl() {
    }

    public static Map<String, Object> getRequestCache() {
        return REQUEST_CACHE.get();
    }

    public static Object getRequestCache(String key, Supplier<Object> supplier) {
        return getRequestCache().computeIfAbsent(key, k -> supplier.get());
    }

    public static void clearRequestCache() {
        REQUEST_CACHE.remove();
    }
}
