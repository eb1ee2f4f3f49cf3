// Stand-in Jira: project roles with their default actors (from the instance data) and each project's role actors in
// memory.
package standin;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.roles.DefaultRoleActors;
import com.atlassian.jira.security.roles.ProjectRole;
import com.atlassian.jira.security.roles.ProjectRoleActor;
import com.atlassian.jira.security.roles.ProjectRoleActors;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.atlassian.jira.security.roles.RoleActor;
import com.atlassian.jira.security.roles.RoleActorFactory;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class StandInProjectRoles implements ProjectRoleManager, RoleActorFactory {
    private final JiraData data;
    private final Map<String, Set<RoleActor>> projectRoleActors = new ConcurrentHashMap<>();

    StandInProjectRoles(JiraData data) {
        this.data = data;
    }

    @Override
    public ProjectRole getProjectRole(Long id) {
        return data.projectRoles.stream().filter(role -> id != null && role.id == id).findFirst().map(Role::new).orElse(null);
    }

    @Override
    public DefaultRoleActors getDefaultRoleActors(ProjectRole projectRole) {
        // Only roles made by this stub can be passed, since any other ProjectRole fails the cast,
        // whereas Jira accepts any role.
        JiraData.ProjectRole role = ((Role) projectRole).data;
        Set<RoleActor> actors = new LinkedHashSet<>();
        role.defaultActors.forEach((type, parameters) -> parameters.forEach(parameter -> actors.add(new Actor(type, parameter))));
        return new Actors(null, actors);
    }

    @Override
    public ProjectRoleActors getProjectRoleActors(ProjectRole projectRole, Project project) {
        Set<RoleActor> actors = projectRoleActors.getOrDefault(key(projectRole.getId(), project.getId()), Collections.emptySet());
        return new Actors(project.getId(), new LinkedHashSet<>(actors)).forRole(projectRole.getId());
    }

    @Override
    public void updateProjectRoleActors(ProjectRoleActors actors) {
        // Only actor sets made by this stub pass the cast, unlike Jira, which takes any
        // ProjectRoleActors.
        projectRoleActors.put(key(((Actors) actors).roleId, actors.getProjectId()), actors.getRoleActors());
    }

    @Override
    public ProjectRoleActor createRoleActor(Long id, Long projectRoleId, Long projectId, String type, String parameter) {
        // A group counts as existing only when some user of the instance data belongs to it, so a
        // group with no members is rejected, unlike in Jira; the id, role and project arguments
        // are ignored.
        boolean exists = ProjectRoleActor.USER_ROLE_ACTOR_TYPE.equals(type)
                ? data.users.stream().anyMatch(user -> user.key.equals(parameter))
                : data.users.stream().anyMatch(user -> user.groups.contains(parameter));
        if (!exists) {
            throw new IllegalArgumentException("No " + type + " " + parameter);
        }
        return new Actor(type, parameter);
    }

    private static String key(Long roleId, Long projectId) {
        return roleId + ":" + projectId;
    }

    private static final class Role implements ProjectRole {
        private final JiraData.ProjectRole data;

        private Role(JiraData.ProjectRole data) {
            this.data = data;
        }

        @Override
        public Long getId() {
            return data.id;
        }

        @Override
        public String getName() {
            return data.name;
        }
    }

    private static final class Actor implements ProjectRoleActor {
        private final String type;
        private final String parameter;

        private Actor(String type, String parameter) {
            this.type = type;
            this.parameter = parameter;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getParameter() {
            return parameter;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Actor && ((Actor) o).type.equals(type) && ((Actor) o).parameter.equals(parameter);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, parameter);
        }

        @Override
        public String toString() {
            return type + ":" + parameter;
        }
    }

    private static final class Actors implements ProjectRoleActors {
        private final Long projectId;
        private final Set<RoleActor> actors;
        private Long roleId;

        private Actors(Long projectId, Set<RoleActor> actors) {
            this.projectId = projectId;
            this.actors = actors;
        }

        private Actors forRole(Long id) {
            roleId = id;
            return this;
        }

        @Override
        public Long getProjectId() {
            return projectId;
        }

        @Override
        public Set<RoleActor> getRoleActors() {
            return actors;
        }

        @Override
        public Set<RoleActor> getRoleActorsByType(String type) {
            return actors.stream().filter(actor -> actor.getType().equals(type)).collect(Collectors.toCollection(LinkedHashSet::new));
        }

        @Override
        public DefaultRoleActors addRoleActor(RoleActor roleActor) {
            Set<RoleActor> added = new LinkedHashSet<>(actors);
            added.add(roleActor);
            return new Actors(projectId, added).forRole(roleId);
        }
    }
}
