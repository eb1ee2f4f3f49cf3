/*
 * Accepts only null instances; every non-null value fails.
 */
package com.pridedor.core.specification.object;

import com.pridedor.core.specification.Specification;

public class IsNullSpecification<T> implements Specification<T> {

    @Override
    public boolean satisfiedBy(T instance) {
        return instance == null;
    }

}
