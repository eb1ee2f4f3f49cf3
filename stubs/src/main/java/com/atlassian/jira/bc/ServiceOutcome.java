// Stand-in for Jira's com.atlassian.jira.bc.ServiceOutcome.
package com.atlassian.jira.bc;

public interface ServiceOutcome<T> extends ServiceResult {
    T getReturnedValue();

    T get();
}
