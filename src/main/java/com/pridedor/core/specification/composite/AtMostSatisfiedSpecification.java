/*
 * Passes an instance when no more than atMost of the held specifications accept it.
 */
package com.pridedor.core.specification.composite;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.CompositeSpecification;
import com.pridedor.core.specification.Specification;

import java.util.Arrays;
import java.util.Collection;

/**
 * This {@link AtMostSatisfiedSpecification} checks if at most the given count of associated {@link Specification}s
 * are satisfied.
 * */
public class AtMostSatisfiedSpecification<T> extends CompositeSpecification<T> {

    private final Integer atMost;

    @SafeVarargs
    public AtMostSatisfiedSpecification(Integer atMost, Specification<T>... specifications) {
        this(atMost, Arrays.asList(specifications));
    }

    public AtMostSatisfiedSpecification(Integer atMost, Collection<Specification<T>> specifications) {
        super(specifications);
        // Unlike ExactlySatisfiedSpecification, which allows zero, this bound is checked with
        // greaterThan against zero.
        Ensure.greaterThan(atMost, 0);
        this.atMost = atMost;
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // There is no size shortcut, so all specifications run even when atMost exceeds their
        // number; e.g. atMost 1 with results true, true, false counts 2 and fails.
        return getSpecifications().stream()
                    .map(specification -> specification.satisfiedBy(instance))
                    .filter(aBoolean -> aBoolean)
                    .count() <= atMost;
    }

}
