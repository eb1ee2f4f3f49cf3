/*
 * Wraps the static change-log helper in an instance method, so change history groups are built
 * through an object that can be handed to the event publisher.
 */
package com.pridedor.core.workattribute.event;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.history.ChangeItemBean;
import com.atlassian.jira.issue.history.ChangeLogUtils;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Collection;

import org.ofbiz.core.entity.GenericValue;

public class ChangeGroupFactory
{
	/**
	 * Passes every argument through unchanged and returns the helper's group record.
	 */
	GenericValue createChangeGroup(final ApplicationUser user, final Issue issueBefore, final Issue issueAfter,
	                               final Collection<ChangeItemBean> changeItems, final boolean generateChangeItems)
	{
		return ChangeLogUtils.createChangeGroup(user, issueBefore, issueAfter, changeItems, generateChangeItems);
	}
}
