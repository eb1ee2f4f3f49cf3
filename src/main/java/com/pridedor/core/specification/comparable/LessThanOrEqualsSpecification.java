package com.pridedor.core.specification.comparable;

import com.pridedor.core.specification.Specification;

/**
 * A {@link LessThanOrEqualsSpecification} checks if the given instance is less than or equal to the value
 * it was created with. The values must implement the {@link Comparable} interface.
 * */
public class LessThanOrEqualsSpecification<T extends Comparable<T>> implements Specification<T> {

    private final GreaterThanSpecification<T> greaterThanSpecification;

    /**
     * The bound is passed on, so a null bound is rejected in the same way as in
     * GreaterThanSpecification.
     */
    public LessThanOrEqualsSpecification(T compareTo) {
        this.greaterThanSpecification = new GreaterThanSpecification<T>(compareTo);
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // A value is at most the bound exactly when it is not strictly greater. This relies on
        // notSatisfiedBy being the negation.
        return greaterThanSpecification.notSatisfiedBy(instance);
    }

}
