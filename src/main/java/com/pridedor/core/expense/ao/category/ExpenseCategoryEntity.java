/*
 * Defines the EXP_CATEGORY table as an ActiveObjects entity with a required unique name and a
 * one-to-many link to expenses. The nested enum names its columns for queries and insert
 * parameters.
 */
package com.pridedor.core.expense.ao.category;

import com.pridedor.core.expense.ao.ExpenseEntity;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;
import net.java.ao.schema.Unique;

import org.apache.commons.lang3.StringUtils;

@Table("EXP_CATEGORY")
@Preload
public interface ExpenseCategoryEntity extends Entity {

    @NotNull
    @Unique
    public String getName();

    public void setName(String name);

    /**
     * Loads the ExpenseEntity rows whose getExpenseCategory points back at this category.
     */
    @OneToMany(reverse = "getExpenseCategory")
    public ExpenseEntity[] getExpense();

    public enum EXPENSE_CATEGORY {

        ID,
        NAME;

        /**
         * Joins the enum names in declaration order, giving "ID,NAME" for use as a select column
         * list.
         */
        public static String valuesToString() {
            return StringUtils.join(values(), ",");
        }
    }

}
