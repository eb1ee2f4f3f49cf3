// Stand-in for Jira's com.atlassian.jira.util.ErrorCollection: the members the plugin calls.
package com.atlassian.jira.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface ErrorCollection {
    void addError(String field, String message);

    void addError(String field, String message, Reason reason);

    void addErrorMessage(String message);

    void addErrorMessage(String message, Reason reason);

    void addErrorCollection(ErrorCollection errors);

    void addReason(Reason reason);

    boolean hasAnyErrors();

    Map<String, String> getErrors();

    Collection<String> getErrorMessages();

    Set<Reason> getReasons();

    enum Reason {
        NOT_FOUND(404), NOT_LOGGED_IN(401), FORBIDDEN(403), VALIDATION_FAILED(400), CONFLICT(409), SERVER_ERROR(500);

        private final int httpStatusCode;

        Reason(int httpStatusCode) {
            this.httpStatusCode = httpStatusCode;
        }

        public int getHttpStatusCode() {
            return httpStatusCode;
        }

        /** The reason with the highest status code, null for none. */
        public static Reason getWorstReason(Collection<Reason> reasons) {
            Reason worst = null;
            for (Reason reason : reasons) {
                if (worst == null || reason.httpStatusCode > worst.httpStatusCode) {
                    worst = reason;
                }
            }
            return worst;
        }
    }
}
