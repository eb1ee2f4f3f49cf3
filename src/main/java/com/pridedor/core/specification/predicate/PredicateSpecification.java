/*
 * Adapts a java.util.function.Predicate into a specification by forwarding each instance to its
 * test method.
 */
package com.pridedor.core.specification.predicate;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.Specification;

import java.util.function.Predicate;

public class PredicateSpecification<T> implements Specification<T> {

    private final Predicate<T> predicate;

    public PredicateSpecification(Predicate<T> predicate) {
        Ensure.notNull(predicate);
        this.predicate = predicate;
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // There is no null check on the instance, so null reaches the predicate unchanged.
        return predicate.test(instance);
    }

}
