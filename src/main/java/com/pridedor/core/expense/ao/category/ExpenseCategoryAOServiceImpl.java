/*
 * Implements expense-category persistence over ActiveObjects, mapping each stored
 * ExpenseCategoryEntity to an ExpenseCategory value through the shared ENTITY_TO_EXPENSE_CATEGORY
 * function. Writes go through ao.create, ao.delete and entity save, and reads go through ao.get,
 * ao.stream and ao.count. The service keeps no state of its own apart from the injected
 * ActiveObjects handle. Returned categories carry only id and name, never their expenses.
 */
package com.pridedor.core.expense.ao.category;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.pridedor.core.expense.api.ExpenseCategory;
import com.pridedor.core.query.QueryBuilder;

import java.util.Collection;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExpenseCategoryAOServiceImpl implements ExpenseCategoryAOService {

    private final ActiveObjects ao;

    @Autowired
    public ExpenseCategoryAOServiceImpl(ActiveObjects ao) {
       this.ao = ao;
    }

    @Override
    public boolean deleteExpenseCategory(int id) {
        // ao.get returns null for an unknown id, so a missing category yields false rather than an
        // exception.
        ExpenseCategoryEntity expenseCategory = ao.get(ExpenseCategoryEntity.class, id);
        if (expenseCategory != null) {
            ao.delete(expenseCategory);
            return true;
        }
        return false;
    }

    @Override
    public ExpenseCategory updateExpenseCategory(ExpenseCategory expenseCategory) {
        // A null category, or a name that is null, empty or whitespace only, returns null and
        // writes nothing.
        if ((expenseCategory == null) || (expenseCategory.getName() == null) || StringUtils.isBlank(expenseCategory.getName()))
        {
            return null;
        }
        // The category's id picks the row to change. If no row has that id, the method returns
        // null instead of creating one.
        ExpenseCategoryEntity expenseCategoryEntity = ao.get(ExpenseCategoryEntity.class, expenseCategory.getId());
        if (expenseCategoryEntity == null) {
            return null;
        }
        expenseCategoryEntity.setName(expenseCategory.getName());
        // Without save() the setName change stays on the entity proxy and is not written to the
        // table.
        expenseCategoryEntity.save();
        return ENTITY_TO_EXPENSE_CATEGORY.apply(expenseCategoryEntity);
    }

    @Override
    public Collection<ExpenseCategory> getExpenseCategories() {
        final Collection<ExpenseCategoryEntity> expenseCategoryEntities = Lists.newArrayList();
        // The select list is "ID,NAME", built from the EXPENSE_CATEGORY enum, so each streamed
        // entity carries only those two columns. Every row is collected before mapping.
        ao.stream(ExpenseCategoryEntity.class, Query.select(ExpenseCategoryEntity.EXPENSE_CATEGORY.valuesToString()), new EntityStreamCallback<ExpenseCategoryEntity, Integer>() {
            @Override
            public void onRowRead(ExpenseCategoryEntity expenseCategoryEntity) {
                expenseCategoryEntities.add(expenseCategoryEntity);
            }
        });
        // Collections2.transform returns a live view, so the mapping function runs again on each
        // iteration and a new ExpenseCategory is built each time.
        return Collections2.transform(expenseCategoryEntities, ENTITY_TO_EXPENSE_CATEGORY);
    }

    @Override
    public ExpenseCategory getExpenseCategory(int id) {
        final ExpenseCategoryEntity expenseCategoryEntity = ao.get(ExpenseCategoryEntity.class, id);
        if (expenseCategoryEntity != null)
        {
            return ENTITY_TO_EXPENSE_CATEGORY.apply(expenseCategoryEntity);
        }
        return null;
    }

    @Override
    public boolean doesExpenseCategoryExist(String name) {
        // Builds a single NAME = name clause. The match is whatever the database does for string
        // equality.
        Query query = new QueryBuilder().add(new QueryBuilder.Clause(ExpenseCategoryEntity.EXPENSE_CATEGORY.NAME.name(), "=", name)).build();
        return (ao.count(ExpenseCategoryEntity.class, query) > 0);
    }

    @Override
    public ExpenseCategory createExpenseCategory(ExpenseCategory expenseCategory) {
        // Only a null category or a null name is rejected here. A blank name is passed on to the
        // insert, whereas updateExpenseCategory refuses it.
        if ((expenseCategory != null) && (expenseCategory.getName() != null)) {
            ExpenseCategoryEntity expenseCategoryEntity = createExpenseCategoryEntity(expenseCategory);
            return ENTITY_TO_EXPENSE_CATEGORY.apply(expenseCategoryEntity);
        }
        return null;
    }

    /**
     * Copies only id and name, so the expenses collection of the result stays null.
     */
    public static final Function<ExpenseCategoryEntity, ExpenseCategory> ENTITY_TO_EXPENSE_CATEGORY = new Function<ExpenseCategoryEntity, ExpenseCategory>() {
        @Override
        public ExpenseCategory apply(ExpenseCategoryEntity expenseCategoryEntity) {
            return new ExpenseCategory.Builder(expenseCategoryEntity.getName())
                    .id(expenseCategoryEntity.getID())
                    .build();
        }
    };

    @Override
    public ExpenseCategoryEntity createExpenseCategoryEntity(ExpenseCategory expenseCategory) {
        // Inserts the row at once with NAME set and returns the live entity. It does not check for
        // null, so callers must pass a category whose name is usable.
        return ao.create(ExpenseCategoryEntity.class,
                new DBParam(ExpenseCategoryEntity.EXPENSE_CATEGORY.NAME.name(), expenseCategory.getName()));
    }

}
