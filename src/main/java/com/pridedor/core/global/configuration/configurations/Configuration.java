/*
 * Describes one named setting that can check a candidate value, say whether it is public, and read
 * or write its current value.
 */
package com.pridedor.core.global.configuration.configurations;

import com.pridedor.core.validation.FieldValidationResult;

public interface Configuration {

    FieldValidationResult validate(Object value);

    boolean isPublic();

    String getKey();

    Object getValue();

    void setValue(Object value);

}
