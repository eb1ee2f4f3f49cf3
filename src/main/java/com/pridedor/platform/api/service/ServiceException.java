/*
 * Unchecked exception that carries an ErrorCollection and one Reason, so a caller can turn it into
 * an error response. Built from a message, it wraps that message in a new collection with the
 * given reason. Built from a collection, it takes the collection's worst reason, or SERVER_ERROR
 * when none is recorded.
 */
package com.pridedor.platform.api.service;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

public class ServiceException extends RuntimeException {

    private final ErrorCollection errorCollection;
    private final ErrorCollection.Reason reason;

    public ServiceException(String message, ErrorCollection.Reason reason) {
        super(message);
        this.errorCollection = new SimpleErrorCollection();
        this.errorCollection.addErrorMessage(message, reason);
        this.reason = reason;
    }

    public ServiceException(ErrorCollection errorCollection) {
        super(errorCollection.toString());
        this.errorCollection = errorCollection;
        ErrorCollection.Reason worstReason = ErrorCollection.Reason.getWorstReason(errorCollection.getReasons());
        this.reason = worstReason != null ? worstReason : ErrorCollection.Reason.SERVER_ERROR;
    }

    public ErrorCollection getErrorCollection() {
        return errorCollection;
    }

    public ErrorCollection.Reason getReason() {
        return reason;
    }
}
