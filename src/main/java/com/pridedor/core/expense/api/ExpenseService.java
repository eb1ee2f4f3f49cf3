/*
 * Declares the operations on expenses and their categories, covering create, update, delete and
 * lookups by id, category, scope and date range. Every result is wrapped in a ServiceOutcome so
 * that callers can tell success from errors.
 */
package com.pridedor.core.expense.api;

import com.atlassian.jira.bc.ServiceOutcome;

import java.util.Collection;

import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.LocalDate;

public interface ExpenseService {

    public ServiceOutcome<Expense> createExpense(Expense expense);

    public ServiceOutcome<Expense> updateExpense(Expense expense);

    public ServiceOutcome<Boolean> deleteExpense(int id);

    public ServiceOutcome<Expense> getExpense(int id);

    public ServiceOutcome<Collection<Expense>> getExpenses();

    public ServiceOutcome<Collection<Expense>> getExpensesByCategory(ExpenseCategory expenseCategory);

    /**
     * Takes any number of scope ids of the given scope type, ISSUE being the only one.
     */
    public ServiceOutcome<Collection<Expense>> getExpensesByScope(Expense.ScopeType scope, Long... scopeIds);

    /**
     * The pair gives the start and end dates of the period, and the scope filter works as in
     * getExpensesByScope.
     */
    public ServiceOutcome<Collection<Expense>> getExpensesByScopeAndDate(Pair<LocalDate, LocalDate> period, Expense.ScopeType scope, Long... scopeIds);

    public ServiceOutcome<ExpenseCategory> createExpenseCategory(ExpenseCategory expenseCategory);

    /**
     * The Boolean result reports whether a category was deleted.
     */
    public ServiceOutcome<Boolean> deleteExpenseCategory(int id);

    public ServiceOutcome<ExpenseCategory> updateExpenseCategory(ExpenseCategory expenseCategory);

    public ServiceOutcome<Collection<ExpenseCategory>> getExpenseCategories();

    public ServiceOutcome<ExpenseCategory> getExpenseCategory(int id);

}
