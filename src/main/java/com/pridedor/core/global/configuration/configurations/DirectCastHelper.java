/*
 * Static type checks that settings' validate methods run before casting a raw value. Every check
 * here accepts null, so a setting that needs a value must reject null itself.
 */
package com.pridedor.core.global.configuration.configurations;

import java.util.Collection;

public class DirectCastHelper {

    /**
     * Private constructor: the class only offers static methods.
     */
    private DirectCastHelper() {
    }

    public static boolean canCastToString(Object value) {
        return value == null || value instanceof String;
    }

    public static boolean canCastToInteger(Object value) {
        return value == null || value instanceof Integer;
    }

    public static boolean canCastToStringCollection(Object value) {
        if (value == null) {
            return true;
        }
        // Non-collections fail; an empty collection passes because the loop below finds no bad
        // item.
        if (!(value instanceof Collection<?>)) {
            return false;
        }

        Collection collection = (Collection) value;

        // One non-String item, including a null element, fails the whole collection; e.g. ["a", 1]
        // gives false.
        for (Object item : collection) {
            if (!(item instanceof String)) {
                return false;
            }
        }

        return true;
    }

}
