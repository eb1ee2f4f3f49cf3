package com.pridedor.platform.api.annotation;

import java.lang.annotation.Documented;

/**
 * Marks an API that still works but should not be used where something better exists.
 */
@Documented
public @interface Discouraged {

    String reason();

    String possibleAlternative() default "";
}
