/*
 * Combines specifications with logical AND, so an instance passes only when every held
 * specification accepts it.
 */
package com.pridedor.core.specification.composite;

import com.pridedor.core.specification.CompositeSpecification;
import com.pridedor.core.specification.Specification;

import java.util.Arrays;
import java.util.Collection;

/**
 * This {@link AllSatisfiedSpecification} checks if all the associated {@link Specification}s are satisfied.
 * */
public class AllSatisfiedSpecification<T> extends CompositeSpecification<T> {

    @SafeVarargs
    public AllSatisfiedSpecification(Specification<T>... specifications) {
        // Varargs are wrapped by Arrays.asList so both constructors share one path into the
        // parent.
        this(Arrays.asList(specifications));
    }

    public AllSatisfiedSpecification(Collection<Specification<T>> specifications) {
        super(specifications);
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // allMatch stops at the first rejection, so later specifications may not run; an empty
        // collection yields true.
        return getSpecifications().stream().allMatch(specification -> specification.satisfiedBy(instance));
    }

}
