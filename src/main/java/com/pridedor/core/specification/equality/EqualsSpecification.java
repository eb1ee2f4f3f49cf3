package com.pridedor.core.specification.equality;

import com.pridedor.core.specification.Specification;

/**
 * This {@link EqualsSpecification} checks if the given argument is equal to internal value using
 * {@link Object#equals(Object)}.
 */
public class EqualsSpecification<T> implements Specification<T> {

    private final T expected;

    public EqualsSpecification(T expected) {
        this.expected = expected;
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // Two nulls count as equal, so equals is never called on null.
        if (instance == null && expected == null) {
            return true;
        } else {
            // True when exactly one side is null, which can never be equal.
            if (instance == null ^ expected == null) {
                return false;
            } else {
                // Uses the instance's equals, so with an asymmetric implementation the order of
                // the arguments matters.
                return instance.equals(expected);
            }
        }
    }
}
