/*
 * Combines specifications with logical OR, so an instance passes when at least one held
 * specification accepts it.
 */
package com.pridedor.core.specification.composite;

import com.pridedor.core.specification.CompositeSpecification;
import com.pridedor.core.specification.Specification;

import java.util.Arrays;
import java.util.Collection;

/**
 * This {@link SomeSatisfiedSpecification} checks if some of the associated {@link Specification}s are satisfied.
 * */
public class SomeSatisfiedSpecification<T> extends CompositeSpecification<T> {

    @SafeVarargs
    public SomeSatisfiedSpecification(Specification<T>... specifications) {
        // Varargs are wrapped by Arrays.asList so both constructors share one path into the
        // parent.
        this(Arrays.asList(specifications));
    }

    public SomeSatisfiedSpecification(Collection<Specification<T>> specifications) {
        super(specifications);
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // anyMatch stops at the first acceptance, so later specifications may not run; an empty
        // collection yields false.
        return getSpecifications().stream().anyMatch(specification -> specification.satisfiedBy(instance));
    }

}
