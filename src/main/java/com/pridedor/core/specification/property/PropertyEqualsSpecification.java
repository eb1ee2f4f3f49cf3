package com.pridedor.core.specification.property;

import com.pridedor.core.specification.equality.EqualsSpecification;

import java.util.function.Function;

/**
 * This {@link PropertyEqualsSpecification} checks if a property of the given instance, read by the accessor, equals
 * the expected value.
 */
public class PropertyEqualsSpecification<T, TProperty> extends PropertySpecification<T, TProperty> {

    public PropertyEqualsSpecification(Function<T, TProperty> accessor, TProperty expected) {
        super(accessor, new EqualsSpecification<>(expected));
    }
}
