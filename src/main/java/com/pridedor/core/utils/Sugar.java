/*
 * Static null test that can be passed as a method reference, Sugar::isNull.
 */
package com.pridedor.core.utils;

public final class Sugar {

    private Sugar() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
