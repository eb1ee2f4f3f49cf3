/*
 * Exercises the global configuration and scheduler configuration resources: reads are filtered by
 * role, writes are limited to administrators, and validation answers one message per bad field
 * while leaving the stored values as they were. All tests share one host, and no test changes a
 * field that another test reads as a default, such as the 90 days allowed into the future, so the
 * order the tests run in does not matter.
 */
package com.pridedor.core.global.configuration;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigurationResourcesTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void aTempoAdministratorSeesAllGlobalSettingsOthersOnlyThePublicOnes() throws Exception {
        String admin = host.get(REST + "/globalconfiguration", "admin").body;
        String user = host.get(REST + "/globalconfiguration", "jdoe").body;

        // The administrator's view includes the token key even while its value is null.
        assertTrue(admin, admin.contains("\"apiSecurityToken\":null"));
        assertTrue(admin, admin.contains("\"numberOfDaysAllowedIntoFuture\":90"));
        // For a non-administrator the token and the IP allow-list are left out of the body
        // entirely, not merely blanked, while public settings such as plan approval stay visible.
        assertFalse(user, user.contains("apiSecurityToken"));
        assertFalse(user, user.contains("allowedIpAddresses"));
        assertTrue(user, user.contains("\"planApprovalEnabled\":true"));
    }

    @Test
    public void aTempoAdministratorChangesGlobalSettings() throws Exception {
        StandInHost.Reply reply = host.call("PUT", REST + "/globalconfiguration", "admin",
                "{\"weekStart\":2,\"approvalPeriod\":\"WEEK\",\"allowedIpAddresses\":[\"127.0.0.1\",\"127.0.0.2-127.0.0.9\"]}");

        assertEquals(200, reply.status);
        String settings = host.get(REST + "/globalconfiguration", "admin").body;
        assertTrue(settings, settings.contains("\"weekStart\":2"));
        assertTrue(settings, settings.contains("\"approvalPeriod\":\"WEEK\""));
        assertTrue(settings, settings.contains("\"allowedIpAddresses\":[\"127.0.0.1\",\"127.0.0.2-127.0.0.9\"]"));
    }

    @Test
    public void anInvalidValueAnswersTheFieldsMessageAndChangesNothing() throws Exception {
        // 12 is an acceptable day count while the token and the boolean are not, which tests that
        // a valid field is left out of the error reply.
        StandInHost.Reply reply = host.call("PUT", REST + "/globalconfiguration", "admin",
                "{\"numberOfDaysAllowedIntoFuture\":12,\"apiSecurityToken\":\"short\",\"remainingEstimateOptional\":\"yes\"}");

        assertEquals(400, reply.status);
        assertTrue(reply.body, reply.body.contains("\"apiSecurityToken\":\"The API security token must have at least 8 letters, digits or dashes.\""));
        assertTrue(reply.body, reply.body.contains("\"remainingEstimateOptional\":\"The value must be true or false.\""));
        // The valid field draws no message, and the read below still gives 90, so one bad field
        // blocks the whole update.
        assertFalse(reply.body, reply.body.contains("numberOfDaysAllowedIntoFuture"));
        assertTrue(host.get(REST + "/globalconfiguration", "admin").body.contains("\"numberOfDaysAllowedIntoFuture\":90"));
    }

    @Test
    public void onlyATempoAdministratorChangesSettings() throws Exception {
        StandInHost.Reply reply = host.call("PUT", REST + "/globalconfiguration", "jdoe", "{\"weekStart\":3}");

        assertEquals(403, reply.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"permission\":\"You must be a Tempo administrator to do this.\"}}", reply.body);
        // The scheduler settings apply the same administrator check on writes.
        assertEquals(403, host.call("PUT", REST + "/scheduler/configuration", "jdoe", "{\"closeEnabled\":true}").status);
    }

    @Test
    public void schedulerSettingsAreForTempoAdministratorsOnly() throws Exception {
        // A non-administrator reads the scheduler settings as an empty object rather than as an
        // error.
        assertEquals("{}", host.get(REST + "/scheduler/configuration", "jdoe").body);

        StandInHost.Reply reply = host.call("PUT", REST + "/scheduler/configuration", "admin", "{\"periodType\":\"WEEKLY\",\"graceDaysToClose\":4}");

        assertEquals(200, reply.status);
        // Fields that were not sent come back with their defaults, for example dayOfWeek 5 and
        // reminder hours 24 and 48.
        assertEquals("{\"closeEnabled\":false,\"periodType\":\"WEEKLY\",\"dayOfWeek\":5,\"graceDaysToClose\":4,\"sendSummaryEnabled\":false,"
                + "\"sendReminderEnabled\":false,\"reminderHoursBefore\":24,\"reminderHoursAfter\":48}", reply.body);
    }
}
