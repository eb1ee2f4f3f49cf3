package com.pridedor.core.specification.comparable;

import com.pridedor.core.specification.Specification;

/**
 * A {@link LessThanSpecification} checks if the given instance is less than the value it was created with.
 * The values must implement the {@link Comparable} interface.
 * */
public class LessThanSpecification<T extends Comparable<T>> implements Specification<T> {

    private final GreaterThanOrEqualsSpecification<T> greaterThanOrEqualsSpecification;

    /**
     * The bound is passed on, so a null bound is rejected in the same way as in
     * GreaterThanOrEqualsSpecification.
     */
    public LessThanSpecification(T compareTo) {
        this.greaterThanOrEqualsSpecification = new GreaterThanOrEqualsSpecification<T>(compareTo);
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // A value is below the bound exactly when it is not greater than or equal to it. Equal
        // values fail.
        return greaterThanOrEqualsSpecification.notSatisfiedBy(instance);
    }

}
