package com.pridedor.core.specification.comparable;

import com.pridedor.core.ensure.Ensure;
import com.pridedor.core.specification.Specification;

/**
 * A {@link GreaterThanOrEqualsSpecification} checks if the given instance is greater than or equal to the value
 * it was created with. The values must implement the {@link Comparable} interface.
 * */
public class GreaterThanOrEqualsSpecification<T extends Comparable<T>> implements Specification<T> {

    private final T compareTo;

    /**
     * A null bound is rejected here rather than on every later check.
     */
    public GreaterThanOrEqualsSpecification(T compareTo) {
        Ensure.notNull(compareTo);
        this.compareTo = compareTo;
    }

    @Override
    public boolean satisfiedBy(T instance) {
        // A null instance is rejected before compareTo is called.
        Ensure.notNull(instance);
        // The result follows the type's own ordering. For BigDecimal, 1.00 compared to 1.0 gives
        // 0, so this holds.
        return instance.compareTo(compareTo) >= 0;
    }

}
