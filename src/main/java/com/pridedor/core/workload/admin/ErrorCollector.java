package com.pridedor.core.workload.admin;

/**
 * Receives validation errors keyed by field so they can be shown to the user.
 */
public interface ErrorCollector {

    /**
     * Registers an error to be displayed to the user.
     * @param field  the field or property the error is related to.
     * @param error  error message.
     */
    public void addError(String field, String error);

}
