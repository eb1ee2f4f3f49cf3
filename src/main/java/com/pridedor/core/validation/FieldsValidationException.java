/*
 * Unchecked exception that carries a collection of field-check results so several failures can be
 * thrown together; singleError wraps one failure in a new list.
 */
package com.pridedor.core.validation;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.stream.Collectors;

public class FieldsValidationException extends RuntimeException {
    private final Collection<FieldValidationResult> fieldValidationResults;

    public FieldsValidationException(final Collection<FieldValidationResult> fieldValidationResults) {
        this.fieldValidationResults = fieldValidationResults;
    }

    public Collection<FieldValidationResult> getFieldValidationResults() {
        return fieldValidationResults;
    }

    public static FieldsValidationException singleError(String errorField, String errorKey) {
        return new FieldsValidationException(Lists.newArrayList(FieldValidationResult.createFailure(errorField, errorKey)));
    }

    @Override
    public String getMessage() {
        // Each result becomes "field: key." and the parts are joined with no separator, so fields
        // a and b with keys x and y give "a: x.b: y."; an empty collection gives an empty message.
        return fieldValidationResults.stream()
                .map((result) -> result.getErrorField() + ": " + result.getErrorKey() + ".")
                .collect(Collectors.joining());
    }
}
