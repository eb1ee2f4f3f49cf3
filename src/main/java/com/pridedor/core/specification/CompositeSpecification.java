/*
 * Base class for specifications over any number of child specifications. The constructor passes
 * the collection, and then each element, through Ensure.notNull before keeping it for subclasses
 * to evaluate.
 */
package com.pridedor.core.specification;

import com.pridedor.core.ensure.Ensure;

import java.util.Arrays;
import java.util.Collection;

public abstract class CompositeSpecification<T> implements Specification<T> {

    private final Collection<Specification<T>> specifications;

    public CompositeSpecification(Specification<T>... specifications) {
        // Arrays.asList wraps the varargs array itself, so the stored collection is backed by that
        // array.
        this(Arrays.asList(specifications));
    }

    public CompositeSpecification(Collection<Specification<T>> specifications) {
        Ensure.notNull(specifications);
        for (Specification<T> specification : specifications) {
            Ensure.notNull(specification);
        }
        // The collection is stored as given rather than copied, so later changes the caller makes
        // to it are seen here.
        this.specifications = specifications;
    }

    public Collection<Specification<T>> getSpecifications() {
        return specifications;
    }
}
