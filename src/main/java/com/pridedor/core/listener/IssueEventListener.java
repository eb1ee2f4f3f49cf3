/*
 * Removes the expenses tied to an issue when that issue is deleted. Spring calls
 * afterPropertiesSet once the bean is built, which registers the bean with the event publisher.
 * Spring calls destroy at shutdown, which unregisters it. While registered, the publisher hands
 * each issue event to onIssueEvent.
 */
package com.pridedor.core.listener;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.pridedor.core.expense.ao.ExpenseAOService;
import com.pridedor.core.expense.api.Expense;

import java.util.Collection;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class IssueEventListener implements InitializingBean, DisposableBean
{
    private final EventPublisher eventPublisher;
    private final ExpenseAOService expenseAOService;

    public IssueEventListener(EventPublisher eventPublisher, ExpenseAOService expenseAOService)
    {
        this.eventPublisher = eventPublisher;
        this.expenseAOService = expenseAOService;
    }

    @EventListener
    public void onIssueEvent(IssueEvent event)
    {
        // The constant is the receiver of equals, so an event whose type id is null fails the
        // check instead of throwing. Every other event type is ignored.
        if (EventType.ISSUE_DELETED_ID.equals(event.getEventTypeId()))
        {
            Collection<Expense> expensesByIssue = expenseAOService.getExpensesByScope(Expense.ScopeType.ISSUE, event.getIssue().getId());
            for (Expense expense : expensesByIssue)
            {
                expenseAOService.deleteExpense(expense.getId());
            }
        }
    }

    @Override
    public void destroy() throws Exception
    {
        eventPublisher.unregister(this);
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        eventPublisher.register(this);
    }
}
