// Stand-in for Atlassian Fugue's com.atlassian.fugue.Option: a value or none.
package com.atlassian.fugue;

import java.util.NoSuchElementException;

public final class Option<A> {
    private final A value;

    private Option(A value) {
        this.value = value;
    }

    public static <A> Option<A> option(A value) {
        return new Option<>(value);
    }

    public boolean isDefined() {
        return value != null;
    }

    public A get() {
        if (value == null) {
            throw new NoSuchElementException();
        }
        return value;
    }
}
