/*
 * Declares the persistence operations for expense categories: creating, updating, deleting and
 * reading categories by id or as a full list, checking whether a name is taken, and creating the
 * stored entity directly.
 */
package com.pridedor.core.expense.ao.category;

import com.pridedor.core.expense.api.ExpenseCategory;

import java.util.Collection;

public interface ExpenseCategoryAOService {

    public ExpenseCategory createExpenseCategory(ExpenseCategory expenseCategory);

    public boolean deleteExpenseCategory(int id);

    public ExpenseCategory updateExpenseCategory(ExpenseCategory expenseCategory);

    public Collection<ExpenseCategory> getExpenseCategories();

    public ExpenseCategory getExpenseCategory(int id);

    public boolean doesExpenseCategoryExist(String name);

    public ExpenseCategoryEntity createExpenseCategoryEntity(ExpenseCategory expenseCategory);
    
}
