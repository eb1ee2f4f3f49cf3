// Stand-in for Jira's com.atlassian.jira.security.roles.ProjectRoleActors: a role's actors in one project.
package com.atlassian.jira.security.roles;

public interface ProjectRoleActors extends DefaultRoleActors {
    Long getProjectId();
}
