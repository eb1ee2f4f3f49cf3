/*
 * Implements every IssueActivity accessor by throwing NotImplementedException, so a subclass
 * overrides only the accessors its callers read, and any other call fails at once instead of
 * returning a made-up value.
 */
package com.pridedor.core.expense.impl;

import com.pridedor.core.activity.api.IssueActivity;

import org.apache.commons.lang3.NotImplementedException;
import org.joda.time.LocalDateTime;

/**
 * Not declared abstract, but each of its nine methods throws. ExpensePermissionChecker's adapter
 * extends it and overrides only getAssigneeKey.
 */
public class AbstractIssueActivity implements IssueActivity {

    @Override
    public int getId() {
        throw new NotImplementedException("");
    }

    @Override
    public Number getValue() {
        throw new NotImplementedException("");
    }

    @Override
    public String getDescription() {
        throw new NotImplementedException("");
    }

    @Override
    public String getType() {
        throw new NotImplementedException("");
    }

    @Override
    public String getAssigneeKey() {
        throw new NotImplementedException("");
    }

    @Override
    public LocalDateTime getDateTime() {
        throw new NotImplementedException("");
    }

    @Override
    public boolean isAnonymized() {
        throw new NotImplementedException("");
    }

    @Override
    public boolean isDeletable() {
        throw new NotImplementedException("");
    }

    @Override
    public boolean isEditable() {
        throw new NotImplementedException("");
    }
}
