/*
 * Each call to noErrors returns a new, empty, mutable SimpleErrorCollection that callers can then
 * fill.
 */
package com.pridedor.platform.api.service;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

public final class ErrorCollectionUtils {

    private ErrorCollectionUtils() {
    }

    public static ErrorCollection noErrors() {
        return new SimpleErrorCollection();
    }
}
