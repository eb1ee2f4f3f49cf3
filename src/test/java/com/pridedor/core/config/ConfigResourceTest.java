package com.pridedor.core.config;

import com.pridedor.core.config.api.TempoCoreConfig;
import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;
import standin.StandInProjectRoles;

import java.util.Arrays;
import java.util.Map;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigResourceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void aJiraAdministratorAddsTheRolesDefaultActorsToEveryProjectHeAdministers() throws Exception {
        assertEquals(200, host.call("PUT", REST + "/config/viewAllProjectWorklogsRole", "admin", "10003").status);
        assertEquals(10003L, host.component(TempoCoreConfig.class).getTempoProjectManagerRoleId());

        StandInHost.Reply reply = host.call("PUT", REST + "/config/add-default-members-for-tempo-view-worklogs-role-to-existing-projects", "admin", null);

        assertEquals("2", reply.body);
        Map<String, ?> actors = host.component(StandInProjectRoles.class).projectRoleActors();
        assertEquals(Arrays.asList("atlassian-user-role-actor:jdoe", "atlassian-group-role-actor:jira-administrators"), actors.get("10003:10000"));
        assertEquals(actors.get("10003:10000"), actors.get("10003:10001"));
    }

    @Test
    public void refusesAnUnknownRoleIgnoresOtherKeysAndNonAdministrators() throws Exception {
        assertEquals(400, host.call("PUT", REST + "/config/viewAllProjectWorklogsRole", "admin", "4242").status);
        assertEquals(304, host.call("PUT", REST + "/config/otherSetting", "admin", "10002").status);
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
