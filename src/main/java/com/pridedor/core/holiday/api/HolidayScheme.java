package com.pridedor.core.holiday.api;

/**
 * A named set of holidays; every user is in one holiday scheme.
 */
public interface HolidayScheme
{
    int getId();

    String getName();

    String getDescription();

    boolean isDefaultScheme();

    int getMemberCount();
}
