// Stand-in for UPM's com.atlassian.upm.api.util.Option: a value or none.
package com.atlassian.upm.api.util;

import java.util.function.Function;

public final class Option<A> {
    private static final Option<?> NONE = new Option<>(null);
    private final A value;

    private Option(A value) {
        this.value = value;
    }

    public static <A> Option<A> some(A value) {
        return new Option<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <A> Option<A> none() {
        return (Option<A>) NONE;
    }

    public A getOrElse(A other) {
        return value != null ? value : other;
    }

    public <B> Option<B> map(Function<? super A, ? extends B> f) {
        return value != null ? some(f.apply(value)) : none();
    }
}
