/*
 * Removes, in place, every map entry whose value is null, through the values view.
 */
package com.pridedor.core.analytics;

import java.util.Collections;
import java.util.Map;

public class AnalyticsUtils {

    public static void checkAndRemoveNullsFromMap(Map<String, Object> map) {
        map.values().removeAll(Collections.singleton(null));
    }

}
