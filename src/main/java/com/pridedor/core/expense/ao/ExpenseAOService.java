/*
 * Declares the expense store contract: creating, updating and deleting by int id, and reading one
 * expense, all expenses, or those filtered by category, by scope type with any number of scope
 * ids, or by scope plus a pair of dates.
 */
package com.pridedor.core.expense.ao;

import com.pridedor.core.expense.api.Expense;
import com.pridedor.core.expense.api.ExpenseCategory;

import java.util.Collection;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;

public interface ExpenseAOService
{
    Expense createExpense(Expense expense);

    Expense updateExpense(Expense expense);

    boolean deleteExpense(int id);

    Expense getExpense(int id);

    Collection<Expense> getExpenses();

    Collection<Expense> getExpensesByCategory(@Nonnull ExpenseCategory expenseCategory);

    Collection<Expense> getExpensesByScope(@Nonnull Expense.ScopeType scopeType, Long... scope);

    Collection<Expense> getExpensesByScopeAndDate(@Nonnull Pair<LocalDate, LocalDate> duration, @Nonnull Expense.ScopeType scopeType, Long... scope);
}
