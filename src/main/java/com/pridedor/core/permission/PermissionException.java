/*
 * Unchecked exception for a denied action. It carries an error key, which is also the message, and
 * a Jira error reason for the caller to report.
 */
package com.pridedor.core.permission;

import com.atlassian.jira.util.ErrorCollection;

public class PermissionException extends RuntimeException {

    private final String errorKey;
    private final ErrorCollection.Reason reason;

    public PermissionException(String errorKey, ErrorCollection.Reason reason) {
        super(errorKey);
        this.errorKey = errorKey;
        this.reason = reason;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public ErrorCollection.Reason getReason() {
        return reason;
    }
}
