package com.pridedor.core.activity.api;

import org.joda.time.LocalDateTime;

/**
 * This interface should be used by other in order to display their own activities.
 */
public interface IssueActivity {

    int getId();

    String getDescription();

    Number getValue();

    /**
     * Time activity type just helps to group different activities together in the display
     * Assume it is one of 'work', 'plan', 'expense'
     */
    String getType();

    /**
     * Identifier of the user for whom the activity applies
     */
    String getAssigneeKey();

    /**
     * Sorting compares only the calendar date of this value, but the time is kept in the displayed
     * string down to milliseconds.
     */
    LocalDateTime getDateTime();

    boolean isEditable();

    boolean isDeletable();

    boolean isAnonymized();
}
