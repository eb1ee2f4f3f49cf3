/*
 * Holds an expense category's id, name and optional expense collection as an immutable value,
 * built through Builder and serialized as XML "expense-category". compareTo orders categories by
 * name, then id, then their expense collections, and equals is defined through that comparison.
 */
package com.pridedor.core.expense.api;

import com.google.common.base.Objects;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;

@XmlRootElement(name = "expense-category")
public class ExpenseCategory implements Comparable<ExpenseCategory> {

    private int id;
    private String name;
    private Collection<Expense> expenses;

    private ExpenseCategory() {
    }

    private ExpenseCategory(Builder builder) {
        id = builder.id;
        name = builder.name;
        // The collection is stored by reference, with no copy made.
        expenses = builder.expenses;
    }

    @XmlAttribute
    public int getId() {
        return id;
    }

    @XmlAttribute
    public String getName() {
        return name;
    }

    @XmlElement
    public Collection<Expense> getExpenses() {
        return expenses;
    }

    public static class Builder {

        private int id;
        private String name;
        private Collection<Expense> expenses;

        public Builder(String name) {
            this.name = name;
        }

        /**
         * Shares the source's expense collection instead of copying it.
         */
        public Builder(ExpenseCategory expenseCategory) {
            id = expenseCategory.getId();
            name = expenseCategory.getName();
            expenses = expenseCategory.getExpenses();
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder expenses(Collection<Expense> expenses) {
            this.expenses = expenses;
            return this;
        }

        public ExpenseCategory build() {
            return new ExpenseCategory(this);
        }

    }

    @Override
    public int compareTo(ExpenseCategory other) {
        int compare = -1; // default if other is null
        if (other != null) {
            // Nulls sort last for both name and id.
            compare = ObjectUtils.compare(getName(), other.getName(), true);
            if (compare == 0) {
                compare = ObjectUtils.compare(getId(), other.getId(), true);
            }
            // When both categories have expenses, the same elements with the same counts in any
            // order give 0. Otherwise the nested loop compares every pair and returns the first
            // non-zero result. For example, [a] against [a, b] with a < b checks a against a,
            // which ties, then a against b, and returns -1.
            if (compare == 0 && CollectionUtils.isNotEmpty(getExpenses()) && CollectionUtils.isNotEmpty(other.getExpenses())) {
                if (CollectionUtils.isEqualCollection(getExpenses(), other.getExpenses())) {
                    compare = 0;
                } else {
                    for (Expense expense : getExpenses()) {
                        for (Expense otherExpense : other.getExpenses()) {
                            compare = ObjectUtils.compare(expense, otherExpense);
                            if (compare != 0) {
                                return compare;
                            }
                        }
                    }
                }
            } else if (compare == 0 && CollectionUtils.isNotEmpty(getExpenses())) {
                compare = -1;
            } else if (compare == 0 && CollectionUtils.isNotEmpty(other.getExpenses())) {
                compare = 1;
            }
        }
        return compare;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExpenseCategory that = (ExpenseCategory) o;
        return (compareTo(that) == 0);
    }

    @Override
    public int hashCode()
    {
        // The hash uses the same three fields as the comparison. The collection contributes
        // through its own hashCode.
        return Objects.hashCode(getId(), getName(), getExpenses());
    }

}
