// Stand-in for Jira's com.atlassian.jira.security.roles.RoleActorFactory.
package com.atlassian.jira.security.roles;

public interface RoleActorFactory {
    /** @throws IllegalArgumentException when the user or group doesn't exist */
    ProjectRoleActor createRoleActor(Long id, Long projectRoleId, Long projectId, String type, String parameter);
}
