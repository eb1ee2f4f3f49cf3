package com.pridedor.core.specification.logical;

import com.pridedor.core.specification.BinarySpecification;
import com.pridedor.core.specification.Specification;

/**
 * This {@link AndSpecification} checks if both of the given arguments are satisfied.
 * */
public class AndSpecification<T> extends BinarySpecification<T> {

    public AndSpecification(Specification<T> left, Specification<T> right) {
        super(left, right);
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // The right side is only evaluated when the left is satisfied.
        return getLeft().satisfiedBy(instance) && getRight().satisfiedBy(instance);
    }

}
