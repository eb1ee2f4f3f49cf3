// Stand-in for Jira's com.atlassian.jira.bc.ServiceOutcomeImpl.
package com.atlassian.jira.bc;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

public class ServiceOutcomeImpl<T> extends ServiceResultImpl implements ServiceOutcome<T> {
    private final T value;

    public ServiceOutcomeImpl(ErrorCollection errorCollection) {
        this(errorCollection, null);
    }

    public ServiceOutcomeImpl(ErrorCollection errorCollection, T value) {
        super(errorCollection);
        this.value = value;
    }

    public static <T> ServiceOutcomeImpl<T> ok(T value) {
        return new ServiceOutcomeImpl<>(new SimpleErrorCollection(), value);
    }

    public static <T> ServiceOutcomeImpl<T> from(ErrorCollection errorCollection, T value) {
        return new ServiceOutcomeImpl<>(errorCollection, value);
    }

    public static <T> ServiceOutcomeImpl<T> from(ErrorCollection errorCollection) {
        return new ServiceOutcomeImpl<>(errorCollection, null);
    }


    @Override
    public T getReturnedValue() {
        return value;
    }

    @Override
    public T get() {
        return value;
    }
}
