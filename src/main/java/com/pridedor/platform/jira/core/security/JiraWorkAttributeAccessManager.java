/*
 * Decides whether the current user may view or change the work attribute values of a Jira worklog.
 * Outcomes are returned as error collections tagged NOT_FOUND, FORBIDDEN or VALIDATION_FAILED
 * rather than thrown. Both public checks load the worklog by id. Viewing is allowed to the
 * worklog's author or to anyone with the view-all-worklogs project permission. Changing first
 * requires an editable issue, or a Tempo.Config setting that permits logging on non-editable
 * issues, and then hands off to validateWorkPermissions for the project permission checks.
 */
package com.pridedor.platform.jira.core.security;

import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.issue.worklog.WorklogManager;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.google.common.base.Optional;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.core.workattribute.api.WorkAttributeValue;
import com.pridedor.core.workattribute.impl.WorkAttributeAccessManager;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.project.TempoProject;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.jira.project.JiraProjectUtils;

public class JiraWorkAttributeAccessManager implements WorkAttributeAccessManager {
    private final WorklogManager worklogManager;
    private final I18nResources i18nResources;
    private final UserAuthenticationContext userAuthenticationContext;
    private final TempoPermissionManager tempoPermissionManager;
    private final PluginSettings tempoConfig;

    public JiraWorkAttributeAccessManager(final WorklogManager worklogManager, final I18nResources i18nResources, final UserAuthenticationContext userAuthenticationContext, final TempoPermissionManager tempoPermissionManager, final PluginSettingsFactory pluginSettingsFactory) {
        this.worklogManager = worklogManager;
        this.i18nResources = i18nResources;
        this.userAuthenticationContext = userAuthenticationContext;
        this.tempoPermissionManager = tempoPermissionManager;
        this.tempoConfig = pluginSettingsFactory.createSettingsForKey("Tempo.Config");
    }

    /**
     * A missing worklog yields NOT_FOUND and skips the permission check. Otherwise the author
     * passes with no permission lookup, and anyone else, including an anonymous caller passed as
     * null, needs PROJECT_VIEW_ALL_WORKLOGS on the issue's project.
     */
    public ErrorCollection validateBrowsePermission(final long worklogId) {
        final ErrorCollection errorCollection = new SimpleErrorCollection();
        final Worklog worklog = this.worklogManager.getById(worklogId);
        if (worklog == null) {
            errorCollection.addError("worklog", this.i18nResources.getText("tempo-core.work.attribute.value.error.worklog.not.found", new Object[]{worklogId}), ErrorCollection.Reason.NOT_FOUND);
        } else {
            final Optional<TempoUser> tempoUserOption = this.userAuthenticationContext.findAuthenticatedUser();
            // The user key is compared with the worklog's author key. With no authenticated user
            // this is false, so an anonymous request always reaches the project permission check.
            final boolean viewingOwnWorklog = tempoUserOption.isPresent() && tempoUserOption.get().getKey().equals(worklog.getAuthorKey());
            if (!viewingOwnWorklog) {
                final TempoProject project = JiraProjectUtils.toTempoProject(worklog.getIssue().getProjectObject());
                if (!this.tempoPermissionManager.hasUserProjectPermission("PROJECT_VIEW_ALL_WORKLOGS", project, tempoUserOption.orNull())) {
                    errorCollection.addError("permission", this.i18nResources.getText("tempo-core.work.attribute.error.permission.missing.view.all.worklogs"), ErrorCollection.Reason.FORBIDDEN);
                }
            }
        }
        return errorCollection;
    }

    /**
     * A null value returns an empty collection, meaning no objection. Checks stop at the first
     * failure in this order: missing worklog, worklog without an issue, non-editable issue not
     * allowed by the setting, then the project permissions.
     */
    public ErrorCollection validateChangePermission(final WorkAttributeValue workAttributeValue) {
        final ErrorCollection errorCollection = new SimpleErrorCollection();
        if (workAttributeValue != null) {
            final Worklog worklog = this.worklogManager.getById(workAttributeValue.getWorklogId());
            if (worklog == null) {
                errorCollection.addError("worklog", this.i18nResources.getText("tempo-core.work.attribute.value.error.worklog.not.found", new Object[]{workAttributeValue.getWorklogId()}), ErrorCollection.Reason.NOT_FOUND);
            } else if (worklog.getIssue() == null) {
                errorCollection.addError("issue", this.i18nResources.getText("tempo-core.work.attribute.value.error.issue.invalid"), ErrorCollection.Reason.VALIDATION_FAILED);
            } else if (!worklog.getIssue().isEditable() && !isAllowedToLogOnNonEditableIssues()) {
                errorCollection.addError("issue", this.i18nResources.getText("tempo-core.work.attribute.value.error.issue.not.editable"), ErrorCollection.Reason.VALIDATION_FAILED);
            } else {
                errorCollection.addErrorCollection(this.validateWorkPermissions(worklog));
            }
        }
        return errorCollection;
    }

    /**
     * The work-on-issues permission is checked first and, if it is missing, is the only error
     * reported. Otherwise the author needs EDIT_OWN_WORKLOGS, and anyone else, including a null
     * user, needs EDIT_ALL_WORKLOGS. At most one error is added.
     */
    private ErrorCollection validateWorkPermissions(final Worklog worklog) {
        final ErrorCollection errorCollection = new SimpleErrorCollection();
        final TempoProject project = JiraProjectUtils.toTempoProject(worklog.getIssue().getProjectObject());
        final TempoUser tempoUser = this.userAuthenticationContext.findAuthenticatedUser().orNull();
        if (!this.tempoPermissionManager.hasUserProjectPermission(ProjectPermissions.WORK_ON_ISSUES.permissionKey(), project, tempoUser)) {
            errorCollection.addError("permission", this.i18nResources.getText("tempo-core.work.attribute.error.permission.missing.work.on.issues"), ErrorCollection.Reason.FORBIDDEN);
        } else {
            final boolean viewingOwnWorklog = tempoUser != null && tempoUser.getKey().equals(worklog.getAuthorKey());
            if (viewingOwnWorklog && !this.tempoPermissionManager.hasUserProjectPermission(ProjectPermissions.EDIT_OWN_WORKLOGS.permissionKey(), project, tempoUser)) {
                errorCollection.addError("permission", this.i18nResources.getText("tempo-core.work.attribute.error.permission.missing.edit.own.worklogs"), ErrorCollection.Reason.FORBIDDEN);
            } else if (!viewingOwnWorklog && !this.tempoPermissionManager.hasUserProjectPermission(ProjectPermissions.EDIT_ALL_WORKLOGS.permissionKey(), project, tempoUser)) {
                errorCollection.addError("permission", this.i18nResources.getText("tempo-core.work.attribute.error.permission.missing.edit.all.worklogs"), ErrorCollection.Reason.FORBIDDEN);
            }
        }
        return errorCollection;
    }

    private boolean isAllowedToLogOnNonEditableIssues() {
        final String ALLOW_WORK_NON_EDITABLE = "Tempo.AllowLoggingOnNotEditableIssue";
        final String allowWorkNonEditableSetting = (String) this.tempoConfig.get(ALLOW_WORK_NON_EDITABLE);
        // Boolean.valueOf is true only for "true" in any letter case, so any other text counts as
        // false, and so does a missing value. The cast expects a String; a value stored as another
        // type raises ClassCastException.
        return allowWorkNonEditableSetting != null ? Boolean.valueOf(allowWorkNonEditableSetting) : false;
    }
}
