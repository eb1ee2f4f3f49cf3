package com.pridedor.core.specification.comparable;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.Specification;

/**
 * A {@link GreaterThanSpecification} checks if the given instance is greater than the value it was created with.
 * The values must implement the {@link Comparable} interface.
 * */
public class GreaterThanSpecification<T extends Comparable<T>> implements Specification<T> {

    private final T compareTo;

    /**
     * A null bound is rejected here rather than on every later check.
     */
    public GreaterThanSpecification(T compareTo) {
        Ensure.notNull(compareTo);
        this.compareTo = compareTo;
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // A null instance is rejected before compareTo is called.
        Ensure.notNull(instance);
        // Equal values, where compareTo returns 0, do not satisfy this check.
        return instance.compareTo(compareTo) > 0;
    }

}
