// Stand-in for Jira's com.atlassian.jira.security.roles.RoleActor: a user or a group in a project role.
package com.atlassian.jira.security.roles;

public interface RoleActor {
    String getType();

    /** The user key or group name. */
    String getParameter();
}
