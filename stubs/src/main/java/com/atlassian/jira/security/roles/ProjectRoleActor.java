// Stand-in for Jira's com.atlassian.jira.security.roles.ProjectRoleActor.
package com.atlassian.jira.security.roles;

public interface ProjectRoleActor extends RoleActor {
    String USER_ROLE_ACTOR_TYPE = "atlassian-user-role-actor";
    String GROUP_ROLE_ACTOR_TYPE = "atlassian-group-role-actor";
}
