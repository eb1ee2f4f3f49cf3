/*
 * Lets activity sources be added to or removed from a registry.
 */
package com.pridedor.core.activity.api;

public interface IssueActivitySourceRegistry {
    void register(IssueActivitySource issueActivitySource);

    void unregister(IssueActivitySource issueActivitySource);
}
