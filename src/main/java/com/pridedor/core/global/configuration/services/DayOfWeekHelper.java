/*
 * Checks that a day number lies within the inclusive range 1 to 7.
 */
package com.pridedor.core.global.configuration.services;

public class DayOfWeekHelper {

    private DayOfWeekHelper(){}

    public static boolean isDayOfWeek(final int dayOfWeek) {
        return dayOfWeek >= 1 && dayOfWeek <= 7;
    }
}
