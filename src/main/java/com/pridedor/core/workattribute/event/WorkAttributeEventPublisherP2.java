/*
 * Turns worklog changes into published events. A plain worklog update yields one worklog-updated
 * event. A real attribute value change yields that event plus an issue event carrying a change
 * history group recorded against the worklog's issue. Both paths load the worklog by id once and
 * reuse it. The attribute path also fills in a missing attribute name from the attribute service
 * before labelling the history entry.
 */
package com.pridedor.core.workattribute.event;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.type.EventType;
import com.atlassian.jira.event.worklog.WorklogUpdatedEvent;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeService;
import com.pridedor.platform.api.event.EventPublisher;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.ofbiz.core.entity.GenericValue;

public class WorkAttributeEventPublisherP2 implements WorkAttributeEventPublisher
{
	private final EventPublisher eventPublisher;
	private final ChangeGroupFactory changeGroupFactory;
	private final WorklogManager worklogManager;
	private final JiraAuthenticationContext authenticationContext;
	private final WorkAttributeService workAttributeService;

	public WorkAttributeEventPublisherP2(final EventPublisher eventPublisher,
	                                     final ChangeGroupFactory changeGroupFactory, final WorklogManager worklogManager,
	                                     final JiraAuthenticationContext authenticationContext,
	                                     final WorkAttributeService workAttributeService)
	{
		this.eventPublisher = eventPublisher;
		this.changeGroupFactory = changeGroupFactory;
		this.worklogManager = worklogManager;
		this.authenticationContext = authenticationContext;
		this.workAttributeService = workAttributeService;
	}

	@Override
	public void dispatchWorkAttributeValueChanged(final WorkAttribute workAttribute, final long worklogId, final Object originalValue, final Object newValue)
	{
		// The comparison is null-safe: equal values, including both null, publish nothing at all,
		// so an unchanged save leaves no history entry.
		if (ObjectUtils.notEqual(originalValue, newValue))
		{
			// The worklog-updated event goes out first, and the loaded worklog is reused for the
			// issue event instead of being read again.
			final Worklog worklog = publishWorklogUpdated(worklogId);
			publishWorkAttributeValueChangedToActivityStream(workAttribute, worklog, originalValue, newValue);
		}
	}

	@Override
	public void dispatchWorklogUpdated(final long worklogId)
	{
		publishWorklogUpdated(worklogId);
	}

	/**
	 * Loads the worklog, publishes the update event for it, and returns the same instance to
	 * callers that need its issue.
	 */
	private Worklog publishWorklogUpdated(final long worklogId)
	{
		Worklog worklog = worklogManager.getById(worklogId);
		eventPublisher.publish(new WorklogUpdatedEvent(worklog));
		return worklog;
	}

	private void publishWorkAttributeValueChangedToActivityStream(WorkAttribute workAttribute, final Worklog worklog, final Object originalValue, final Object newValue)
	{
		// Callers may pass an attribute carrying only an id. The name is then fetched, and if that
		// lookup is not valid the passed attribute is kept as is.
		if (workAttribute.getName() == null)
		{
			final ServiceOutcome<WorkAttribute> workAttributeById = workAttributeService.getWorkAttributeById(workAttribute.getId());
			if (workAttributeById.isValid())
			{
				workAttribute = workAttributeById.get();
			}
		}

		// Values become strings only for the history entry, and null stays null rather than
		// becoming the text "null". The same string fills both the raw and the display slot of the
		// change item.
		final List<ChangeItemBean> changeHistoryItems = getChangeItems(workAttribute.getName(), valueToString(originalValue), valueToString(newValue));
		final ApplicationUser loggedInUser = authenticationContext.getLoggedInUser();
		// Before and after are the same issue, since only the worklog attribute changed; the
		// single explicit change item carries the difference.
		final GenericValue changeGroup = changeGroupFactory.createChangeGroup(loggedInUser, worklog.getIssue(),
				worklog.getIssue(), changeHistoryItems, true);

		// The worklog is passed under the original-worklog key as well as as the event's worklog,
		// so listeners reading either one get the same object.
		final Map<String, Object> params = ImmutableMap.of("originalworklog", worklog);

		// No comment is attached, and the event uses the worklog-updated event type id.
		final IssueEvent issueEvent = new IssueEvent(worklog.getIssue(), loggedInUser, null,
				worklog, changeGroup, params, EventType.ISSUE_WORKLOG_UPDATED_ID);

		eventPublisher.publish(issueEvent);
	}

	private List<ChangeItemBean> getChangeItems(final String attributeName, final String prevValue, final String newValue)
	{
		return Lists.newArrayList(
				new ChangeItemBean("custom", "Tempo Work Attribute value for " + attributeName,
						prevValue, prevValue, newValue, newValue));
	}

	private String valueToString(Object value)
	{
		return value == null ? null : String.valueOf(value);
	}
}
