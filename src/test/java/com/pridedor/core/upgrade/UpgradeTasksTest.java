/*
 * Seeds legacy data through the application context that StandInHost.start passes to its callback,
 * before the tests run. Each test then checks the result of one migration through SQL, plugin
 * settings, a host component or REST. The callback writes a legacy permission group, two settings,
 * three work attributes with values, and expenses both in the AO_013613 tables and in AO_C52AAA
 * tables it creates itself. sql and rows go to the database directly through
 * DefaultOfBizConnectionFactory, so the checks see stored rows. The host starts once in start and
 * is stopped in stop.
 */
package com.pridedor.core.upgrade;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.ofbiz.DefaultOfBizConnectionFactory;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.pridedor.core.permission.ao.PermissionAOService;
import com.pridedor.core.permission.ao.PermissionAOServiceImpl;
import com.pridedor.testing.StandInHost;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInPermissionSchemes;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The host starts on data that each upgrade task changes; the tasks run once at start.
 */
public class UpgradeTasksTest {

    /**
     * Started in start with the seeding callback, so no JUnit rule manages it; stop releases it
     * after all tests.
     */
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        host = StandInHost.start(context -> {
            var beans = context.getBeanFactory();
            // Grants tempo.core.manage to tempo-managers in the legacy permission store; the
            // global-permission test expects this group moved out and the legacy entry emptied.
            new PermissionAOServiceImpl(beans.getBean(ActiveObjects.class))
                    .updateGroupNamesForPermission("tempo.core.manage", Collections.singletonList("tempo-managers"));
            PluginSettingsFactory settings = beans.getBean(PluginSettingsFactory.class);
            // The role id 10003 stored here is the one the expected view-all-worklogs grants
            // carry.
            settings.createSettingsForKey("Tempo.Core.Config").put("Tempo.TempoProjectManagerRoleId", "10003");
            // The lowercase week here is read back as WEEK in the last test.
            settings.createSettingsForKey("Tempo.Config").put("Tempo.TimesheetWorkflowViewType", "week");
            // Inserted into an empty table, the rows become ids 1, 2 and 3, which the value rows
            // and later queries use. The dropdown URL ends in d|b/Design|Build, from which the
            // static list options Design d and Build b are expected.
            sql("INSERT INTO AO_013613_WORK_ATTRIBUTE (\"KEY\", NAME, TYPE, EXTERNAL_URL, REQUIRED, SEQUENCE) VALUES "
                    + "('_Phase_', 'Phase', 'DYNAMIC_DROPDOWN', 'http://old/rest/tempo-rest/1.0/accounts/json/getDynamicDropdown/d|b/Design|Build', FALSE, 0), "
                    + "('_Hours_', 'Hours', 'INPUT_NUMERIC', NULL, FALSE, 1), "
                    + "('_Script_', 'Script', 'SCRIPT', 'http://old/script', FALSE, 2)");
            // Attribute 2 gets '2,5', with a decimal comma, and 'many'; the row on attribute 3
            // belongs to the script attribute, which is expected to be removed.
            sql("INSERT INTO AO_013613_WA_VALUE (WORKLOG_ID, WORK_ATTRIBUTE_ID, VALUE) VALUES "
                    + "(10200, 2, '2,5'), (10201, 2, 'many'), (10200, 3, 'x')");
            sql("INSERT INTO AO_013613_EXP_CATEGORY (NAME) VALUES ('Meals')");
            // Both rows use category 1, Meals; Dinner is scoped to issue 99999 and is absent from
            // the expected result.
            sql("INSERT INTO AO_013613_EXPENSE (EXPENSE_CATEGORY_ID, DESCRIPTION, \"DATE\", CREATED, CREATED_BY, SCOPE_TYPE, SCOPE, AMOUNT) VALUES "
                    + "(1, 'Lunch', DATE '2026-11-01', DATE '2026-11-01', 'jdoe', 'ISSUE', 10101, 12.0), "
                    + "(1, 'Dinner', DATE '2026-11-01', DATE '2026-11-01', 'jdoe', 'ISSUE', 99999, 30.0)");
            // Creates the AO_C52AAA tables with the columns the migration reads. Taxi's scope type
            // is the lowercase issue and is expected to be migrated, while Hotel, with ACCOUNT, is
            // not.
            sql("CREATE TABLE AO_C52AAA_EXP_CATEGORY (ID INT, NAME VARCHAR(255))");
            sql("CREATE TABLE AO_C52AAA_EXPENSE (ID INT, EXPENSE_CATEGORY_ID INT, NAME VARCHAR(255), \"DATE\" DATE, CREATED DATE, "
                    + "CREATED_BY VARCHAR(255), SCOPE_TYPE VARCHAR(255), SCOPE BIGINT, AMOUNT DOUBLE)");
            sql("INSERT INTO AO_C52AAA_EXP_CATEGORY VALUES (7, 'Travel')");
            sql("INSERT INTO AO_C52AAA_EXPENSE VALUES (1, 7, 'Taxi', DATE '2026-11-02', DATE '2026-11-03', 'jdoe', 'issue', 10100, 25.5), "
                    + "(2, 7, 'Hotel', DATE '2026-11-02', DATE '2026-11-03', 'jdoe', 'ACCOUNT', 3, 120.0)");
        });
    }

    @AfterClass
    public static void stop() {
        host.stop();
    }

    private static void sql(String update) {
        // Each call opens and closes its own connection. SQLException is rethrown as the unchecked
        // IllegalStateException, so the seeding lambda needs no checked exception.
        try (Connection connection = DefaultOfBizConnectionFactory.getInstance().getConnection();
             Statement statement = connection.createStatement()) {
            statement.executeUpdate(update);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns one string per row, its columns joined by a space, with SQL NULL written as null by
     * String.join. The order follows the result set, so callers add ORDER BY where the list order
     * matters.
     */
    private static List<String> rows(String query) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DefaultOfBizConnectionFactory.getInstance().getConnection();
             ResultSet result = connection.createStatement().executeQuery(query)) {
            while (result.next()) {
                List<String> columns = new ArrayList<>();
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    columns.add(result.getString(i));
                }
                rows.add(String.join(" ", columns));
            }
        }
        return rows;
    }

    @Test
    public void migratesTheIssueExpensesOfTempoBooksAndDeletesThoseOfDeletedIssues() throws Exception {
        // Lunch keeps its row, Dinner is gone, and Taxi arrives from AO_C52AAA with its category
        // Travel now in AO_013613_EXP_CATEGORY, following Lunch by id; Hotel does not appear.
        assertEquals(Arrays.asList("Lunch Meals 10101 12.0", "Taxi Travel 10100 25.5"), rows("SELECT E.DESCRIPTION, C.NAME, E.SCOPE, E.AMOUNT "
                + "FROM AO_013613_EXPENSE E JOIN AO_013613_EXP_CATEGORY C ON C.ID = E.EXPENSE_CATEGORY_ID ORDER BY E.ID"));
    }

    @Test
    public void createsTheInstanceUuid() {
        PluginSettings settings = host.component(PluginSettingsFactory.class).createSettingsForKey("Tempo.Core.Config");

        // Only the presence of a value under Tempo.InstanceUUID is checked.
        assertNotNull(settings.get("Tempo.InstanceUUID"));
    }

    @Test
    public void givesTheTempoManagerRoleViewAllWorklogsInEveryPermissionScheme() {
        // Both expected grants name role 10003, the value start stored under
        // Tempo.TempoProjectManagerRoleId.
        assertEquals(Arrays.asList("0 projectrole 10003 PROJECT_VIEW_ALL_WORKLOGS", "10100 projectrole 10003 PROJECT_VIEW_ALL_WORKLOGS"),
                host.component(StandInPermissionSchemes.class).grants());
    }

    @Test
    public void movesTheLegacyTempoAdministratorsAndJiraAdministratorsToTheGlobalPermission() {
        // containsAll tolerates other groups; tempo-managers, from the legacy tempo.core.manage
        // entry, must be among them, and that legacy entry must now be empty.
        assertTrue(host.component(GlobalPermissionManager.class).getGroupNamesWithPermission(GlobalPermissionKey.of("GLOBAL_TEMPO_ADMINISTRATOR"))
                .containsAll(Arrays.asList("tempo-administrators", "jira-administrators", "tempo-managers")));
        assertTrue(host.component(PermissionAOService.class).getGroupNamesForPermission("tempo.core.manage").isEmpty());
    }

    @Test
    public void turnsTheTempoDynamicDropdownIntoAStaticList() throws Exception {
        // The Phase attribute becomes STATIC_LIST with no URL, and its options are stored in
        // AO_013613_WA_SL_VALUE in the URL's order, with sequences 0 and 1.
        assertEquals(Collections.singletonList("STATIC_LIST null"), rows("SELECT TYPE, EXTERNAL_URL FROM AO_013613_WORK_ATTRIBUTE WHERE ID = 1"));
        assertEquals(Arrays.asList("Design d 0", "Build b 1"),
                rows("SELECT NAME, VALUE, SEQUENCE FROM AO_013613_WA_SL_VALUE WHERE WORK_ATTRIBUTE_ID = 1 ORDER BY SEQUENCE"));
    }

    @Test
    public void movesNumericValuesToNumbersAndKeepsWhatDoesNotParse() throws Exception {
        // '2,5' is read as 2.5 and moved to NUMERIC_VALUE, clearing VALUE, while 'many' fails to
        // parse and stays in VALUE with a null number.
        assertEquals(Arrays.asList("10200 2.5 null", "10201 null many"),
                rows("SELECT WORKLOG_ID, NUMERIC_VALUE, VALUE FROM AO_013613_WA_VALUE WHERE WORK_ATTRIBUTE_ID = 2 ORDER BY WORKLOG_ID"));
    }

    @Test
    public void removesScriptAttributesAndTheirValues() throws Exception {
        // Both counts read 0: no SCRIPT attribute is left, and the value row on attribute 3 is
        // gone too.
        assertEquals(Collections.singletonList("0"), rows("SELECT COUNT(*) FROM AO_013613_WORK_ATTRIBUTE WHERE TYPE = 'SCRIPT'"));
        assertEquals(Collections.singletonList("0"), rows("SELECT COUNT(*) FROM AO_013613_WA_VALUE WHERE WORK_ATTRIBUTE_ID = 3"));
    }

    @Test
    public void setsTheApprovalWeekStartFromJiraAndUppercasesTheApprovalPeriod() throws Exception {
        // Read through the globalconfiguration REST resource as admin; approvalWeekStart is
        // expected as 1 and approvalPeriod as WEEK.
        String settings = host.get(REST + "/globalconfiguration", "admin").body;

        assertTrue(settings, settings.contains("\"approvalWeekStart\":1"));
        assertTrue(settings, settings.contains("\"approvalPeriod\":\"WEEK\""));
    }
}
