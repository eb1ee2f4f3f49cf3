/*
 * Accepts any instance that is not null, with no further checks.
 */
package com.pridedor.core.specification.object;

import com.pridedor.core.specification.Specification;

public class IsNotNullSpecification<T> implements Specification<T> {

    @Override
    public boolean satisfiedBy(T instance) {
        return instance != null;
    }

}
