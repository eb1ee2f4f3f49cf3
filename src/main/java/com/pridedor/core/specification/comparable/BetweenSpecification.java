package com.pridedor.core.specification.comparable;

import com.pridedor.core.specification.composite.AllSatisfiedSpecification;

/**
 * Satisfied when a value lies between two bounds. The mode decides whether a value equal to either
 * bound counts.
 */
public class BetweenSpecification<T extends Comparable<T>> extends AllSatisfiedSpecification<T> {

    public BetweenSpecification(T lowerBound, T upperBound, BetweenSpecificationMode mode) {
        // Any mode other than EXCLUSIVE, including null, gives inclusive bounds. If lowerBound
        // exceeds upperBound, no value can satisfy both checks.
        super(
                mode == BetweenSpecificationMode.EXCLUSIVE
                        ? new GreaterThanSpecification<T>(lowerBound)
                        : new GreaterThanOrEqualsSpecification<T>(lowerBound),
                mode == BetweenSpecificationMode.EXCLUSIVE
                        ? new LessThanSpecification<T>(upperBound)
                        : new LessThanOrEqualsSpecification<T>(upperBound)
        );
    }

    /**
     * BetweenSpecificationMode is used to indicate whether the specification should include or exclude the boundaries
     * defined by the lower and upper bound.
     * */
    public enum BetweenSpecificationMode {

        /** Specifies that the specification should include the boundaries. */
        INCLUSIVE,

        /** Specifies that the specification should exclude the boundaries. */
        EXCLUSIVE
    }

}
