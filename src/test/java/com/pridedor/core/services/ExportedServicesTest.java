/*
 * Fetches, through the host's component lookup, services that other plugins call and checks each
 * one. It covers custom field values and exports, field configuration changes, Jira Agile fields,
 * user preferences, API token and address checks, licensing, issue history and issue-id search.
 * host.callAs runs a block as the named user, or as no user when given null, which is how
 * permission-dependent answers are reached. All tests share one class host, so a stored API token
 * or an installed licence stays for every test run afterwards.
 */
package com.pridedor.core.services;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.preferences.UserPreferencesManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.core.customfield.internal.CustomFieldValue;
import com.pridedor.core.customfield.internal.CustomFieldValueService;
import com.pridedor.core.customfield.internal.ExportCustomFieldsService;
import com.pridedor.core.customfield.internal.IssuesCustomFieldValues;
import com.pridedor.core.fields.api.TempoFieldLayoutManager;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.global.configuration.services.MtmAccessManager;
import com.pridedor.core.issues.api.IssueHistoryService;
import com.pridedor.core.issues.api.IssueIdsSearcher;
import com.pridedor.core.jiraagile.api.JiraAgileService;
import com.pridedor.core.license.api.LicenseService;
import com.pridedor.core.license.api.TempoCoreLicenseService;
import com.pridedor.core.preferences.UserPreferences;
import com.pridedor.platform.api.issue.IssueRepository;
import com.pridedor.platform.api.service.ServiceException;
import com.pridedor.platform.api.user.UserRepository;
import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The services other Tempo plugins call, through the plugin's context.
 */
public class ExportedServicesTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    /**
     * Looks the Jira custom field up by its numeric id through CustomFieldManager.
     */
    private static CustomField field(long id) {
        return host.component(CustomFieldManager.class).getCustomFieldObject(id);
    }

    private static String text(List<CustomFieldValue> values) {
        // Turns values into key=value pairs joined by a comma and a space, so a whole list
        // compares as one string; an empty list gives an empty string.
        return values.stream().map(v -> v.getKey() + "=" + v.getValue()).collect(Collectors.joining(", "));
    }

    @Test
    public void customFieldValuesOfIssuesAsText() {
        IssuesCustomFieldValues values = host.component(CustomFieldValueService.class).getCustomFieldsForIssues(Arrays.asList(10100L, 10101L));

        // Each value appears in its own text form: a number as 5.0, the sprint as a list of maps,
        // and the cost centre as two parts joined by ->.
        assertEquals("customfield_10010=5.0, customfield_10011=[{id=3.0, name=Sprint 3}], customfield_10012=Europe -> Oslo",
                text(values.get(10100L)));
        // Issue 10101 maps to an empty list rather than to nothing.
        assertTrue(values.get(10101L).isEmpty());
        // onlyFor keeps just the listed field, so only customfield_10012 of issue 10100 remains.
        assertEquals("customfield_10012=Europe -> Oslo", text(values.onlyFor(Collections.singletonList(
                new com.pridedor.core.customfield.internal.CustomField("customfield_10012", "Cost centre"))).get(10100L)));
        assertEquals("customfield_10010=5.0", text(host.component(CustomFieldValueService.class).getCustomFieldValuesForIssue(10100L,
                Collections.singletonList(new com.pridedor.core.customfield.internal.CustomField("customfield_10010", "Story Points")))));
        // An unknown issue with no requested fields yields an empty list, not an exception.
        assertTrue(host.component(CustomFieldValueService.class).getCustomFieldValuesForIssue(99999L, Collections.emptyList()).isEmpty());
    }

    @Test
    public void exportsTheStandardCustomFields() {
        assertEquals("customfield_10010 Story Points, customfield_10011 Sprint, customfield_10012 Cost centre, customfield_10013 Epic Link",
                host.component(ExportCustomFieldsService.class).getExportedCustomFields().stream()
                        .map(f -> f.getId() + " " + f.getName()).collect(Collectors.joining(", ")));
    }

    @Test
    public void aJiraAdministratorMakesACustomFieldRequiredInAFieldConfiguration() {
        TempoFieldLayoutManager layouts = host.component(TempoFieldLayoutManager.class);

        // Runs as admin, making 10010 required in configuration 10100 and 10012 optional in
        // configuration 10000. The results below show 10100 is the Scrum Field Configuration.
        host.callAs("admin", () -> {
            layouts.makeRequired(field(10010), 10100L);
            layouts.makeOptional(field(10012), 10000L);
            return null;
        });

        assertEquals("Default Field Configuration=false, Scrum Field Configuration=true", required(layouts, 10010));
        assertEquals("Default Field Configuration=false, Scrum Field Configuration=false", required(layouts, 10012));
    }

    private static String required(TempoFieldLayoutManager layouts, long fieldId) {
        // getEditableFieldLayoutsMap maps each field configuration to whether the field is
        // required in it; each entry is written as name=flag.
        return layouts.getEditableFieldLayoutsMap(field(fieldId)).entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + e.getValue()).collect(Collectors.joining(", "));
    }

    @Test
    public void onlyAJiraAdministratorChangesFieldConfigurationsThatExist() {
        TempoFieldLayoutManager layouts = host.component(TempoFieldLayoutManager.class);

        // jdoe is refused with FORBIDDEN, and admin naming configuration 4242, which is absent
        // from the data, gets NOT_FOUND.
        assertEquals(ErrorCollection.Reason.FORBIDDEN, refusal(() -> host.callAs("jdoe", () -> {
            layouts.makeRequired(field(10010), 10100L);
            return null;
        })));
        assertEquals(ErrorCollection.Reason.NOT_FOUND, refusal(() -> host.callAs("admin", () -> {
            layouts.makeRequired(field(10010), 4242L);
            return null;
        })));
    }

    /**
     * Returns the reason of the expected ServiceException. fail throws an AssertionError, which is
     * no ServiceException, so a call that succeeds fails the test instead of returning.
     */
    private static ErrorCollection.Reason refusal(Runnable call) {
        try {
            call.run();
            fail("no ServiceException");
            return null;
        } catch (ServiceException e) {
            return e.getReason();
        }
    }

    @Test
    public void findsTheJiraAgileFieldsAndSprintNames() {
        JiraAgileService agile = host.component(JiraAgileService.class);

        assertEquals(Long.valueOf(10010), agile.getStoryPointsCF().getIdAsLong());
        assertEquals(Long.valueOf(10011), agile.getSprintCF().getIdAsLong());
        assertEquals(Long.valueOf(10013), agile.getEpicLinkCF().getIdAsLong());
        // Story points, sprint and epic link resolve to 10010, 10011 and 10013, while the rank
        // field comes back null.
        assertNull(agile.getRankCF());
        // Sprint names depend on the caller: with no user the answer is null, jdoe gets Sprint 3,
        // and sprint 4 gives null even for jdoe.
        assertNull(host.callAs(null, () -> agile.getSprintName(3)));
        assertEquals("Sprint 3", host.callAs("jdoe", () -> agile.getSprintName(3)));
        assertNull(host.callAs("jdoe", () -> agile.getSprintName(4)));
    }

    @Test
    public void answersTheUsersTempoPreferences() throws Exception {
        // Stores the preference as JSON text through Jira's extended preferences. The cached
        // string flattens {"value":"week"} to "week" for jdoe, while admin, with nothing stored,
        // gets {}.
        host.component(UserPreferencesManager.class).getExtendedPreferences(host.component(UserManager.class).getUserByName("jdoe"))
                .setText("myWorkViewType", "{\"value\":\"week\"}");

        assertEquals("{\"myWorkViewType\":\"week\"}", host.callAs("jdoe", () -> host.component(UserPreferences.class).getCachedPreferencesAsString()));
        assertEquals("{}", host.callAs("admin", () -> host.component(UserPreferences.class).getCachedPreferencesAsString()));
    }

    @Test
    public void verifiesTheApiTokenAndAllowedAddressesOfTheSettings() {
        GlobalConfigurationService settings = host.component(GlobalConfigurationService.class);
        MtmAccessManager access = host.component(MtmAccessManager.class);
        // Before any token is set, verification fails.
        assertFalse(access.verifyApiSecurityToken("secret-token"));

        settings.setApiSecurityToken("secret-token");
        // Entries are single addresses or ranges written low-high.
        settings.setAllowedIpAddresses(Arrays.asList("127.0.0.5", "127.0.1.0-127.0.1.9"));

        assertTrue(access.verifyApiSecurityToken("secret-token"));
        assertFalse(access.verifyApiSecurityToken("other-token"));
        assertTrue(access.verifyIpAddress("127.0.0.5"));
        assertTrue(access.verifyIpAddress("127.0.1.7, 127.0.0.9"));
        assertFalse(access.verifyIpAddress("127.0.1.10"));
    }

    @Test
    public void aTempoProductIsLicensedOnlyWhenItsLicenceIsValid() {
        LicenseService licenses = host.component(LicenseService.class);
        TempoCoreLicenseService coreLicence = host.component(TempoCoreLicenseService.class);
        assertFalse(licenses.isTimesheetsLicensed());
        assertFalse(coreLicence.hasAnyTempoProductValidLicense());

        // A valid timesheets licence licenses timesheets but not planner, and is enough for
        // hasAnyTempoProductValidLicense.
        host.installTimesheets(true);

        assertTrue(licenses.isTimesheetsLicensed());
        assertFalse(licenses.isPlannerLicensed());
        assertTrue(coreLicence.hasAnyTempoProductValidLicense());
    }

    @Test
    public void findsThePreviousParentOfAConvertedOrMovedIssue() {
        IssueHistoryService history = host.component(IssueHistoryService.class);
        IssueRepository issues = host.component(IssueRepository.class);

        // TEST-2 had TEST-1 as parent before its type was converted, while OPS-1 has no such
        // history. For a parent change, the second argument picks the change examined: 10501 finds
        // TEST-1, while 10500 and 10499 find nothing.
        assertEquals(Optional.of("TEST-1"), history.findPreviousParentIssueKeyAfterTypeConversion(issues.getIssueObject("TEST-2")));
        assertEquals(Optional.empty(), history.findPreviousParentIssueKeyAfterTypeConversion(issues.getIssueObject("OPS-1")));
        assertEquals(Optional.of("TEST-1"), history.findPreviousParentIssueKeyAfterParentChange(issues.getIssueObject("OPS-1"), 10501L));
        assertEquals(Optional.empty(), history.findPreviousParentIssueKeyAfterParentChange(issues.getIssueObject("OPS-1"), 10500L));
        assertEquals(Optional.empty(), history.findPreviousParentIssueKeyAfterParentChange(issues.getIssueObject("OPS-1"), 10499L));
    }

    @Test
    public void findsTheIdsOfTheIssuesAUserMayBrowseThatAQueryMatches() {
        IssueIdsSearcher searcher = host.component(IssueIdsSearcher.class);
        UserRepository users = host.component(UserRepository.class);

        // The query comes in as a supplier of JQL text, and only ids of issues the user may browse
        // come back. jdoe gets both TEST issues and nothing from OPS, while summary ~ lights
        // matches no issue even for admin.
        assertEquals(new HashSet<>(Arrays.asList(10100L, 10101L)), searcher.getIssueIds(users.getUserByName("jdoe"), () -> "project = TEST"));
        assertEquals(Collections.emptySet(), searcher.getIssueIds(users.getUserByName("jdoe"), () -> "project = OPS"));
        assertEquals(Collections.singleton(10102L), searcher.getIssueIds(users.getUserByName("admin"), () -> "project = OPS AND issuekey = OPS-1"));
        assertEquals(Collections.emptySet(), searcher.getIssueIds(users.getUserByName("admin"), () -> "summary ~ lights"));
    }
}
