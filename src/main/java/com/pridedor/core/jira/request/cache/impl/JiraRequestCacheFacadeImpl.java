/*
 * Implements the facade by delegating to Jira's request cache, so the supplier runs only when the
 * key is not yet held there.
 */
package com.pridedor.core.jira.request.cache.impl;

import com.atlassian.jira.security.JiraAuthenticationContextImpl;
import com.pridedor.core.jira.request.cache.api.JiraRequestCacheFacade;

import java.util.function.Supplier;

public class JiraRequestCacheFacadeImpl<T> implements JiraRequestCacheFacade<T> {
	@Override
	public T getOrComputeIfAbsent(final String cacheKey, final Supplier<T> supplier){
		// The unchecked cast assumes that every caller using a given key stores the same type T.
		return (T) JiraAuthenticationContextImpl.getRequestCache(cacheKey, supplier::get);
	}
}
