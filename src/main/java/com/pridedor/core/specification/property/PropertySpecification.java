package com.pridedor.core.specification.property;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.Specification;

import java.util.function.Function;

/**
 * This {@link PropertySpecification} checks a property of the given instance, read by the accessor, against the
 * property's {@link Specification}.
 */
public class PropertySpecification<T, TProperty> implements Specification<T> {

    private final Function<T, TProperty> accessor;
    private final Specification<TProperty> propertySpecification;

    public PropertySpecification(Function<T, TProperty> accessor, Specification<TProperty> propertySpecification) {
        Ensure.noneNull(accessor, propertySpecification);
        this.accessor = accessor;
        this.propertySpecification = propertySpecification;
    }

    @Override
    public boolean satisfiedBy(T instance) {
        Ensure.notNull(instance);
        return propertySpecification.satisfiedBy(accessor.apply(instance));
    }
}
