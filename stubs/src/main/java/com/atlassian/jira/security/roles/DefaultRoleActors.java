// Stand-in for Jira's com.atlassian.jira.security.roles.DefaultRoleActors: the actors of a role (by default, or in a
// project); adding one gives a new set.
package com.atlassian.jira.security.roles;

import java.util.Set;

public interface DefaultRoleActors {
    Set<RoleActor> getRoleActors();

    Set<RoleActor> getRoleActorsByType(String type);

    DefaultRoleActors addRoleActor(RoleActor roleActor);
}
