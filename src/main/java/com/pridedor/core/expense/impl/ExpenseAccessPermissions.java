/*
 * Declares one permission check for an expense, with problems returned as an ErrorCollection.
 */
package com.pridedor.core.expense.impl;

import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.core.expense.api.Expense;

public interface ExpenseAccessPermissions {
    ErrorCollection validatePermission(Expense expense);
}
