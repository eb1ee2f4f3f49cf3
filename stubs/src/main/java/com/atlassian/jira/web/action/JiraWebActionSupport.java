// Stand-in for Jira's com.atlassian.jira.web.action.JiraWebActionSupport: the base of webwork actions (the view names,
// execute = validation then doExecute, errors, the logged-in user and permission checks).
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.LinkedHashMap;
import java.util.Map;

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

    /** Whether the logged-in user has the global permission of this (Jira 6) permission id. */
    public boolean isHasPermission(int permissionsId) {
        return ComponentAccessor.getComponent(PermissionManager.class).hasPermission(permissionsId, getLoggedInUser());
    }
}
