package com.pridedor.core.specification.logical;

import com.pridedor.core.specification.BinarySpecification;
import com.pridedor.core.specification.Specification;

/**
 * This {@link OrSpecification} checks if at least one of the given arguments are satisfied.
 * */
public class OrSpecification<T> extends BinarySpecification<T> {

    public OrSpecification(Specification<T> left, Specification<T> right) {
        super(left, right);
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // The right side is only evaluated when the left is not satisfied.
        return getLeft().satisfiedBy(instance) || getRight().satisfiedBy(instance);
    }

}
