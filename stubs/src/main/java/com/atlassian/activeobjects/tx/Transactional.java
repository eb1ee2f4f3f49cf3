// Stand-in for Atlassian's com.atlassian.activeobjects.tx.Transactional marker: each call of a component's method that
// an interface carrying it declares runs in one transaction (standin.TransactionalComponents).
package com.atlassian.activeobjects.tx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Transactional {
}
