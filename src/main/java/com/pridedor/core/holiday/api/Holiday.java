package com.pridedor.core.holiday.api;

import java.util.Date;

/**
 * A holiday of a holiday scheme: a fixed one (day and month, of year 1970) comes back every year, a floating one is on one date.
 * Holidays sort by date, then by id.
 */
public interface Holiday extends Comparable<Holiday>
{
    enum Type
    {
        fixed,
        floating
    }

    int getId();

    int getSchemeId();

    String getName();

    String getDescription();

    /**
     * @return the time off in seconds
     */
    long getDuration();

    Date getDate();

    Type getType();
}
