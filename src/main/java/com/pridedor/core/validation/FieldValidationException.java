/*
 * Unchecked exception for one failed field check, holding a field name, a key and a reason; it can
 * only be created through the three static factories, and each of them fixes the reason.
 */
package com.pridedor.core.validation;

public class FieldValidationException extends RuntimeException {
    private String field;
    private String key;
    private Reason reason;

    public enum Reason {CONFLICT, BAD_REQUEST, NOT_FOUND}

    /**
     * Nothing is passed to the superclass, so getMessage stays null and the field, key and reason
     * carry all the detail.
     */
    private FieldValidationException(String field, String key, Reason reason) {
        this.field = field;
        this.key = key;
        this.reason = reason;
    }

    public String getField() {
        return field;
    }

    public String getKey() {
        return key;
    }

    public Reason getReason() {
        return reason;
    }

    public static FieldValidationException conflict(String field, String key) {
        return new FieldValidationException(field, key, Reason.CONFLICT);
    }

    public static FieldValidationException badRequest(String field, String key) {
        return new FieldValidationException(field, key, Reason.BAD_REQUEST);
    }

    public static FieldValidationException notFound(String field, String key) {
        return new FieldValidationException(field, key, Reason.NOT_FOUND);
    }
}
