/*
 * Outcome of a single field check: createSuccess gives a passing result with no field or key,
 * while createFailure builds a failing one and fills both through the public setters.
 */
package com.pridedor.core.validation;

public class FieldValidationResult {
    private boolean isSuccess;
    private String errorField;
    private String errorKey;

    /**
     * Private, so results come only from the two factories, and the success flag cannot change
     * after construction.
     */
    private FieldValidationResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isFailure() {
        return !isSuccess;
    }

    public String getErrorField() {
        return errorField;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public void setErrorField(String value) {
        this.errorField = value;
    }

    public void setErrorKey(String value) {
        this.errorKey = value;
    }

    public static FieldValidationResult createSuccess() {
        return new FieldValidationResult(true);
    }

    public static FieldValidationResult createFailure(String errorField, String errorKey) {
        FieldValidationResult result = new FieldValidationResult(false);
        result.setErrorField(errorField);
        result.setErrorKey(errorKey);

        return result;
    }
}
