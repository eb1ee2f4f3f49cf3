/*
 * Adds actors of one type to a project role within one project through Jira's role APIs. The
 * overload taking DefaultRoleActors collects that type's actor parameters and hands them to the
 * key-based overload. That overload builds an actor for each key, folds it into the role's current
 * actors and saves them once at the end.
 */
package com.pridedor.core.projectrole;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.DefaultRoleActors;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleActor;
import com.atlassian.jira.security.roles.ProjectRoleActors;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.security.roles.RoleActor;
import com.atlassian.jira.security.roles.RoleActorFactory;
import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.log4j.Logger;

public class TempoProjectRoleManager {
	private static final Logger log = Logger.getLogger(TempoProjectRoleManager.class);

	private final ProjectRoleManager projectRoleManager;
	private final RoleActorFactory roleActorFactory;

	public TempoProjectRoleManager(ProjectRoleManager projectRoleManager, RoleActorFactory roleActorFactory) {
		this.projectRoleManager = projectRoleManager;
		this.roleActorFactory = roleActorFactory;
	}

	public void addActorsToRole(String roleActorType, DefaultRoleActors newDefaultRoleActors, ProjectRole tempoViewProjectWorklogsRole,
			Project project) {
		// Only this overload checks for nulls; any null argument makes the call a logged no-op.
		if (roleActorType == null || newDefaultRoleActors == null || tempoViewProjectWorklogsRole == null || project == null) {
			log.debug("null param to addActorsToRole, do nothing");
			return;
		}
		Set<RoleActor> defaultRoleActors = newDefaultRoleActors.getRoleActorsByType(roleActorType);
		// A linked set drops duplicate keys but keeps their order; actors without a parameter are
		// skipped.
		Set<String> roleActorKeys = Sets.newLinkedHashSet();
		for (RoleActor roleActor : defaultRoleActors) {
			if (roleActor.getParameter() != null) {
				roleActorKeys.add(roleActor.getParameter());
			}
		}
		addActorsToRole(roleActorType, roleActorKeys, tempoViewProjectWorklogsRole, project);
	}

	public void addActorsToRole(String roleActorType, final Set<String> roleActorKeys, ProjectRole tempoViewProjectWorklogsRole, Project project) {
		// Starting from the role's current actors means new actors are added to them rather than
		// replacing them.
		ProjectRoleActors tempoProjectRoleActors = projectRoleManager.getProjectRoleActors(tempoViewProjectWorklogsRole, project);
		for (String roleActorKey : roleActorKeys) {
			try {
				ProjectRoleActor projectRoleActor = roleActorFactory.createRoleActor(null, tempoViewProjectWorklogsRole.getId(), project.getId(),
						roleActorType, roleActorKey);
				// The returned set is kept, so every added actor carries into the next key and the
				// final update.
				tempoProjectRoleActors = (ProjectRoleActors) tempoProjectRoleActors.addRoleActor(projectRoleActor);
			} catch (Exception e) {
				log.error("Error adding role actor: '" + roleActorType + ":" + roleActorKey + "' to project '" + project.getKey() + "'. Error: "
						+ e.getMessage());
			}

		}
		projectRoleManager.updateProjectRoleActors(tempoProjectRoleActors);

	}
}
