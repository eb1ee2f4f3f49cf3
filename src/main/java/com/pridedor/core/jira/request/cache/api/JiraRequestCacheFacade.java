/*
 * Contract for getting a value by key, computed by the supplier only when absent.
 */
package com.pridedor.core.jira.request.cache.api;

import java.util.function.Supplier;

public interface JiraRequestCacheFacade<T> {
    T getOrComputeIfAbsent(String cacheKey, Supplier<T> supplier);
}
