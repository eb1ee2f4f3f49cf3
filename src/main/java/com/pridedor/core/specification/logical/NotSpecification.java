/*
 * Inverts one wrapped specification by delegating to its notSatisfiedBy.
 */
package com.pridedor.core.specification.logical;

import com.pridedor.core.specification.Specification;
import com.pridedor.core.specification.UnarySpecification;

/**
 * This {@link NotSpecification} negates the given argument's result.
 * */
public class NotSpecification<T> extends UnarySpecification<T> {

    public NotSpecification(Specification<T> parameter) {
        super(parameter);
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // The instance, including null, goes to the wrapped specification unchanged.
        return getArgument().notSatisfiedBy(instance);
    }

}
