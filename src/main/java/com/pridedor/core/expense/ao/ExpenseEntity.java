/*
 * Maps rows of the EXPENSE table as an ActiveObjects entity, with @Preload so its columns are
 * fetched along with each entity. Getters marked @NotNull declare the required columns, and the
 * category is a reference to ExpenseCategoryEntity. CREATED has no setter, so it is only set when
 * the row is created.
 */
package com.pridedor.core.expense.ao;

import com.pridedor.core.expense.ao.category.ExpenseCategoryEntity;
import com.pridedor.core.expense.api.Expense;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import org.apache.commons.lang3.StringUtils;

@Table("EXPENSE")
@Preload
public interface ExpenseEntity extends Entity
{
    @NotNull
    ExpenseCategoryEntity getExpenseCategory();

    void setExpenseCategory(ExpenseCategoryEntity expenseCategory);

    @NotNull
    String getDescription();

    void setDescription(String description);

    @NotNull
    Date getDate();

    void setDate(Date date);

    @NotNull
    Date getCreated();

    @NotNull
    String getCreatedBy();

    void setCreatedBy(String createdByTempoUserKey);

    @NotNull
    Expense.ScopeType getScopeType();

    void setScopeType(Expense.ScopeType scopeType);

    @NotNull
    long getScope();

    void setScope(long scope);

    @NotNull
    double getAmount();

    void setAmount(double amount);

    /**
     * The constant names serve as column names in DBParam and Query calls, so each must match a
     * real column of the table.
     */
    enum EXPENSE
    {
        ID,
        EXPENSE_CATEGORY_ID,
        DESCRIPTION,
        DATE,
        CREATED,
        CREATED_BY,
        SCOPE_TYPE,
        SCOPE,
        AMOUNT;

        /**
         * Joins all constants with commas for a select list, giving
         * ID,EXPENSE_CATEGORY_ID,DESCRIPTION,DATE,CREATED,CREATED_BY,SCOPE_TYPE,SCOPE,AMOUNT.
         */
        public static String valuesToString()
        {
            return StringUtils.join(values(), ",");
        }
    }
}
