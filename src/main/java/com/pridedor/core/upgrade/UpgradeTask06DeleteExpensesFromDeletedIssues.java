/*
 * Removes expenses whose scope is an issue that Jira can no longer find. It streams every
 * ISSUE-scoped expense into memory and groups the expense IDs by the issue ID stored in SCOPE.
 * Each issue is then looked up once, and every expense of a missing issue is deleted one at a
 * time.
 */
package com.pridedor.core.upgrade;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.sal.api.message.Message;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.pridedor.core.expense.ao.ExpenseEntity;
import com.pridedor.core.expense.api.Expense;
import com.pridedor.core.query.QueryBuilder;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;

public class UpgradeTask06DeleteExpensesFromDeletedIssues extends UpgradeCore {

    private final ActiveObjects ao;
    private final IssueManager issueManager;

    public UpgradeTask06DeleteExpensesFromDeletedIssues(ActiveObjects ao, IssueManager issueManager) {
        this.ao = ao;
        this.issueManager = issueManager;
    }

    @Override
    protected int getMinorBuildNumber() {
        return 6;
    }

    @Override
    public String getShortDescription() {
        return "Delete expenses from deleted issues";
    }

    public Collection<Message> doUpgrade() throws Exception {
        logNotification();
        deleteExpensesFromDeletedIssues();

        return null;
    }

    private void deleteExpensesFromDeletedIssues() {
        // The select list is limited to ID and SCOPE, and those are the only values read from the
        // streamed entities later.
        final Collection<ExpenseEntity> expenseEntities = Sets.newHashSet();
        Query query = new QueryBuilder()
                .add(new QueryBuilder.Clause(ExpenseEntity.EXPENSE.SCOPE_TYPE.name(), "=", Expense.ScopeType.ISSUE))
                .build(ExpenseEntity.EXPENSE.ID.name() + "," + ExpenseEntity.EXPENSE.SCOPE.name());

        ao.stream(ExpenseEntity.class, query, new EntityStreamCallback<ExpenseEntity, Integer>() {

            @Override
            public void onRowRead(ExpenseEntity expenseEntity) {
                expenseEntities.add(expenseEntity);
            }
        });

        // Deletion starts only after the stream has finished, so no rows are removed while it is
        // still being read.
        deleteExpenses(expenseEntities);
    }

    private void deleteExpenses(final Collection<ExpenseEntity> expenseEntities) {
        final Iterator<Map.Entry<Long, Collection<Integer>>> expenseIdsByIssueIdIterator = groupExpenseIdsByIssueId(expenseEntities)
                .entrySet().iterator();

        while (expenseIdsByIssueIdIterator.hasNext()) {
            Map.Entry<Long, Collection<Integer>> expenseIdsByIssueId = expenseIdsByIssueIdIterator.next();

            // Grouping saves repeat lookups. For example, issue 10010 with expenses 3 and 4 is
            // looked up once, and if it returns null, both expenses are fetched and deleted.
            Issue issue = issueManager.getIssueObject(expenseIdsByIssueId.getKey());
            if (issue == null) {
                for (Integer expenseId : expenseIdsByIssueId.getValue()) {
                    // Each expense is loaded again by ID and then passed to delete.
                    ExpenseEntity expenseEntity = ao.get(ExpenseEntity.class, expenseId);
                    ao.delete(expenseEntity);
                }
            }
        }
    }

    private Map<Long, Collection<Integer>> groupExpenseIdsByIssueId(Collection<ExpenseEntity> expenseEntities) {
        // ArrayListMultimap keeps every ID under its issue key. The asMap view returns each issue
        // ID with the collection of its expense IDs.
        Multimap<Long, Integer> multimap = ArrayListMultimap.create();
        for (ExpenseEntity expenseEntity : expenseEntities) {
            multimap.put(expenseEntity.getScope(), expenseEntity.getID());
        }

        return multimap.asMap();
    }
}
