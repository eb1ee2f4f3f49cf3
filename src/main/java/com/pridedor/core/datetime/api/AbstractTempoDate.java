package com.pridedor.core.datetime.api;

import org.joda.time.base.BaseLocal;

/**
 * A date or date-time of Tempo's API: two are equal when they are of the same kind and wrap the same Joda value.
 */
public abstract class AbstractTempoDate {

    protected abstract BaseLocal toBaseLocal();

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && toBaseLocal().equals(((AbstractTempoDate) other).toBaseLocal());
    }

    @Override
    public int hashCode() {
        return toBaseLocal().hashCode();
    }
}
