// Stand-in for Jira's com.atlassian.jira.web.action.JiraWebActionSupport: the base of webwork actions (the view names,
// execute = validation then doExecute, errors, the logged-in user, permission checks, the request, i18n, users).
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.ExecutingHttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class JiraWebActionSupport {
    public static final String INPUT = "input";
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    private final Map<String, String> errors = new LinkedHashMap<>();

    public String doDefault() throws Exception {
        return INPUT;
    }

    /** Runs the validation, then doExecute; ERROR when the validation added errors. */
    public String execute() throws Exception {
        doValidation();
        return hasAnyErrors() ? ERROR : doExecute();
    }

    protected void doValidation() {
    }

    protected String doExecute() throws Exception {
        return SUCCESS;
    }

    /** Jira ends a dialog's form so; the stand-in shows the action's success view. */
    protected String returnComplete() {
        return SUCCESS;
    }

    public void addError(String field, String message) {
        errors.put(field, message);
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    public boolean hasAnyErrors() {
        return !errors.isEmpty();
    }

    public ApplicationUser getLoggedInUser() {
        return ComponentAccessor.getComponent(JiraAuthenticationContext.class).getLoggedInUser();
    }

    public ApplicationUser getLoggedInApplicationUser() {
        return getLoggedInUser();
    }

    public I18nHelper getI18nHelper() {
        return ComponentAccessor.getComponent(JiraAuthenticationContext.class).getI18nHelper();
    }

    public UserManager getUserManager() {
        return ComponentAccessor.getComponent(UserManager.class);
    }

    public HttpServletRequest getHttpRequest() {
        return ExecutingHttpRequest.get();
    }

    /** Whether the logged-in user has the global permission of this (Jira 6) permission id. */
    public boolean isHasPermission(int permissionsId) {
        return ComponentAccessor.getComponent(PermissionManager.class).hasPermission(permissionsId, getLoggedInUser());
    }
}
