/*
 * Base class for specifications built from exactly two operands. The constructor checks left and
 * right with Ensure.noneNull before storing them, and subclasses supply satisfiedBy using the
 * getters.
 */
package com.pridedor.core.specification;

import com.pridedor.core.ensure.Ensure;

public abstract class BinarySpecification<T> implements Specification<T> {

    private final Specification<T> left;
    private final Specification<T> right;

    public BinarySpecification(Specification<T> left, Specification<T> right) {
        Ensure.noneNull(left, right);
        this.left = left;
        this.right = right;
    }

    public Specification<T> getLeft() {
        return left;
    }

    public Specification<T> getRight() {
        return right;
    }
}
