/*
 * Sends requests to the config REST resource as administrator and as ordinary user, then reads the
 * effects back through the config, project role and project manager components. One test stores
 * the role id and then copies the role's default actors into projects. Another checks the refusals
 * for an unknown role, an unknown key and a non-administrator. The last closes the privacy banner.
 * Role actors are compared as toString output, so their order matters.
 */
package com.pridedor.core.config;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.roles.ProjectRoleManager;
import com.pridedor.core.config.api.TempoCoreConfig;
import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigResourceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void aJiraAdministratorAddsTheRolesDefaultActorsToEveryProjectHeAdministers() throws Exception {
        // The body is the bare role id as text. 10003 is accepted while 4242 gets 400, so the id
        // must name an existing role.
        assertEquals(200, host.call("PUT", REST + "/config/viewAllProjectWorklogsRole", "admin", "10003").status);
        assertEquals(10003L, host.component(TempoCoreConfig.class).getTempoProjectManagerRoleId());

        StandInHost.Reply reply = host.call("PUT", REST + "/config/add-default-members-for-tempo-view-worklogs-role-to-existing-projects", "admin", null);

        // The reply body is the count of projects updated. Both projects must end with the same
        // user and group actors.
        assertEquals("2", reply.body);
        assertEquals("[atlassian-user-role-actor:jdoe, atlassian-group-role-actor:jira-administrators]", actors(10000L));
        assertEquals(actors(10000L), actors(10001L));
    }

    /**
     * Returns the toString of the actors that role 10003 holds in the given project.
     */
    private static String actors(Long projectId) {
        ProjectRoleManager roles = host.component(ProjectRoleManager.class);
        Project project = host.component(ProjectManager.class).getProjectObj(projectId);
        return roles.getProjectRoleActors(roles.getProjectRole(10003L), project).getRoleActors().toString();
    }

    @Test
    public void refusesAnUnknownRoleIgnoresOtherKeysAndNonAdministrators() throws Exception {
        assertEquals(400, host.call("PUT", REST + "/config/viewAllProjectWorklogsRole", "admin", "4242").status);
        // An unknown config key gets 304 Not Modified, not an error.
        assertEquals(304, host.call("PUT", REST + "/config/otherSetting", "admin", "10002").status);
        // The non-administrator gets 403 from the PUT endpoints but 401 from the POST endpoints.
        assertEquals(403, host.call("PUT", REST + "/config/viewAllProjectWorklogsRole", "jdoe", "10002").status);
        assertEquals(403, host.call("PUT", REST + "/config/add-default-members-for-tempo-view-worklogs-role-to-existing-projects", "jdoe", null).status);
        assertEquals(401, host.call("POST", REST + "/config/analytics/false", "jdoe", null).status);
        assertEquals(401, host.call("POST", REST + "/config/close-privacy-policy-banner", "jdoe", null).status);
    }

    @Test
    public void aJiraAdministratorClosesThePrivacyPolicyBanner() throws Exception {
        assertFalse(host.component(TempoCoreConfig.class).isPrivacyPolicyBannerClosed());

        assertEquals(200, host.call("POST", REST + "/config/close-privacy-policy-banner", "admin", null).status);

        assertTrue(host.component(TempoCoreConfig.class).isPrivacyPolicyBannerClosed());
    }
}
