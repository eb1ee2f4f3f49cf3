package com.pridedor.core.specification.string;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.Specification;

/**
 * This {@link StringContainsSpecification} checks if the given string contains the string it was created with.
 */
public class StringContainsSpecification implements Specification<String> {

    private final String containsStr;

    public StringContainsSpecification(String containsStr) {
        Ensure.notNull(containsStr);
        this.containsStr = containsStr;
    }

    @Override
    public boolean satisfiedBy(String instance) {
        Ensure.notNull(instance);
        return instance.contains(containsStr);
    }
}
