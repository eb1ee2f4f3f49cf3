/*
 * Base class for specifications that wrap one other specification. The constructor rejects a null
 * argument through Ensure.notNull, and subclasses read it through the protected getArgument.
 */
package com.pridedor.core.specification;

import com.pridedor.core.ensure.Ensure;

public abstract class UnarySpecification<T> implements Specification<T> {

    private final Specification<T> argument;

    public UnarySpecification(Specification<T> argument) {
        Ensure.notNull(argument);
        this.argument = argument;
    }

    protected Specification<T> getArgument() {
        return argument;
    }
}
