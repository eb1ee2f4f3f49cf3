/*
 * Passes an instance when precisely count of the held specifications accept it, neither more nor
 * fewer.
 */
package com.pridedor.core.specification.composite;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.CompositeSpecification;
import com.pridedor.core.specification.Specification;

import java.util.Arrays;
import java.util.Collection;

/**
 * This {@link ExactlySatisfiedSpecification} checks if exactly the given count of associated {@link Specification}s
 * are satisfied.
 * */
public class ExactlySatisfiedSpecification<T> extends CompositeSpecification<T> {

    private final Integer count;

    @SafeVarargs
    public ExactlySatisfiedSpecification(Integer count, Specification<T>... specifications) {
        this(count, Arrays.asList(specifications));
    }

    public ExactlySatisfiedSpecification(Integer count, Collection<Specification<T>> specifications) {
        super(specifications);
        // Zero is allowed here, so count 0 means every specification must reject.
        Ensure.greaterThanOrEqual(count, 0);
        this.count = count;
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // Too few specifications can never reach count, so false returns without evaluating any.
        if (getSpecifications().size() < count) {
            return false;
        } else {
            // The long from count() is compared with the unboxed Integer; e.g. count 2 with
            // results true, true, true gives 3 and fails.
            return getSpecifications().stream().map(specification -> specification.satisfiedBy(instance))
                    .filter(aBoolean -> aBoolean)
                    .count() == count;
        }
    }

}
