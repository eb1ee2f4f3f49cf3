/*
 * Passes an instance when at least atLeast of the held specifications accept it, counting the
 * results over the collection.
 */
package com.pridedor.core.specification.composite;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.CompositeSpecification;
import com.pridedor.core.specification.Specification;

import java.util.Arrays;
import java.util.Collection;

/**
 * This {@link AtLeastSatisfiedSpecification} checks if at least the given count of associated {@link Specification}s
 * are satisfied.
 * */
public class AtLeastSatisfiedSpecification<T> extends CompositeSpecification<T> {

    private final Integer atLeast;

    @SafeVarargs
    public AtLeastSatisfiedSpecification(Integer atLeast, Specification<T>... specifications) {
        this(atLeast, Arrays.asList(specifications));
    }

    public AtLeastSatisfiedSpecification(Integer atLeast, Collection<Specification<T>> specifications) {
        super(specifications);
        // The limit is validated only after super, since Java requires the super call first; it is
        // checked against zero.
        Ensure.greaterThan(atLeast, 0);
        this.atLeast = atLeast;
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // With fewer specifications than atLeast the count can never reach it, so false returns
        // before any are evaluated; e.g. atLeast 3 with two specifications.
        if (getSpecifications().size() < atLeast) {
            return false;
        }
        // Every specification is evaluated even after the limit is met; e.g. atLeast 2 with
        // results true, false, true counts 2 and passes.
        return getSpecifications().stream()
                .map(specification -> specification.satisfiedBy(instance))
                .filter(aBoolean -> aBoolean)
                .count() >= atLeast;
    }

}
