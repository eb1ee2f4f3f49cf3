/*
 * Passes an instance only when none of the held specifications accepts it, by wrapping a
 * SomeSatisfiedSpecification as its single argument.
 */
package com.pridedor.core.specification.composite;

import com.pridedor.core.specification.Specification;
import com.pridedor.core.specification.UnarySpecification;

import java.util.Arrays;
import java.util.Collection;

/**
 * This {@link NoneSatisfiedSpecification} checks if none of the associated {@link Specification}s are satisfied.
  */
public class NoneSatisfiedSpecification<T> extends UnarySpecification<T> {

    @SafeVarargs
    public NoneSatisfiedSpecification(Specification<T>... specifications) {
        this(Arrays.asList(specifications));
    }

    public NoneSatisfiedSpecification(Collection<Specification<T>> specification) {
        super(new SomeSatisfiedSpecification<T>(specification));
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // Delegates to notSatisfiedBy of the wrapped SomeSatisfiedSpecification, whose anyMatch
        // stops at the first accepting specification.
        return getArgument().notSatisfiedBy(instance);
    }

}
