/*
 * Exercises the expense and expense-category REST resources through one StandInHost. @BeforeClass
 * installs Timesheets and creates a Misc category, whose id is kept in categoryId. Request bodies
 * are JSON text built by expense and misc. The id helpers pull ids out of replies with regular
 * expressions and assert status 200 on the way. Data created by one test stays for the others, so
 * list checks look for contained text rather than whole lists.
 */
package com.pridedor.core.expense;

import com.pridedor.core.pluginInfo.PluginKey;
import com.pridedor.testing.StandInHost;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExpenseResourceTest {

    private static final String EXPENSES = REST + "/expense";
    private static final String CATEGORIES = EXPENSES + "/category";
    /**
     * An issue both users may work on.
     */
    private static final long ISSUE = 10100;
    /**
     * An issue whose workflow state forbids editing; expenses on it are refused.
     */
    private static final long CLOSED_ISSUE = 10101;
    /**
     * An issue in a project where the ordinary user has no work permission.
     */
    private static final long OPS_ISSUE = 10102;

    @ClassRule
    public static final StandInHost host = new StandInHost();
    private static int categoryId;

    @BeforeClass
    public static void prepare() throws Exception {
        host.installTimesheets(true);
        categoryId = id(host.call("POST", CATEGORIES, "admin", "{\"name\":\"Misc\"}"));
    }


    @Test
    public void anExpenseIsCreatedWithANewCategoryReadChangedAndDeleted() throws Exception {
        // The category is given by a new name only, so creating the expense also creates the
        // Travel category.
        StandInHost.Reply created = host.call("POST", EXPENSES, "jdoe", expense(ISSUE, "Taxi", "2026-12-01", "{\"name\":\"Travel\"}"));

        assertEquals(created.body, 200, created.status);
        int id = id(created);
        // The new category's id is not known in advance, so it is read from the nested object; the
        // pattern escapes the brace.
        String travel = "\"expenseCategory\":{\"id\":" + id(created.body, "\"expenseCategory\":\\{\"id\":(\\d+)") + ",\"name\":\"Travel\"}";
        for (String part : new String[] {"\"id\":" + id + ",\"description\":\"Taxi\"", "\"scope\":{\"scopeId\":10100,\"scopeType\":\"ISSUE\"}",
                "\"amount\":12.5", travel, "\"date\":\"2026-12-01\"", "\"created_by\":{\"key\":\"jdoe\",\"name\":\"jdoe\",\"displayName\":\"John Doe\"}"}) {
            assertTrue(created.body, created.body.contains(part));
        }
        // Reading the expense back must give exactly the body returned on creation.
        assertEquals(created.body, host.get(EXPENSES + "/" + id, "jdoe").body);

        StandInHost.Reply changed = host.call("PUT", EXPENSES + "/" + id, "jdoe",
                expense(ISSUE, "Train", "2026-12-02", "{\"id\":" + categoryId + "}").replace("12.5", "30"));
        assertEquals(changed.body, 200, changed.status);
        assertTrue(changed.body, changed.body.contains("\"description\":\"Train\"") && changed.body.contains("\"amount\":30.0")
                && changed.body.contains("\"date\":\"2026-12-02\"") && changed.body.contains("\"name\":\"Misc\""));

        // DELETE answers with the text true; later reads get 400 with a not-found error, not 404.
        assertEquals("true", host.call("DELETE", EXPENSES + "/" + id, "jdoe", null).body);
        StandInHost.Reply gone = host.get(EXPENSES + "/" + id, "jdoe");
        assertEquals(400, gone.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"expense\":\"The expense was not found.\"}}", gone.body);
    }

    @Test
    public void expensesAreListedAllByIssueAndByDateRange() throws Exception {
        create("admin", ISSUE, "Hotel", "2026-11-03");
        create("admin", OPS_ISSUE, "Parts", "2026-11-04");

        String byIssue = host.get(EXPENSES + "?scopeType=ISSUE&scopeId=" + ISSUE, "admin").body;
        // The date range has the same day as both ends, the day of Parts. Combined with two
        // comma-separated issue ids, it must keep Parts and drop Hotel, so both bounds are
        // inclusive.
        String byDate = host.get(EXPENSES + "?scopeType=ISSUE&scopeId=" + ISSUE + "," + OPS_ISSUE + "&dateFrom=2026-11-04&dateTo=2026-11-04", "admin").body;
        String all = host.get(EXPENSES, "admin").body;

        assertTrue(byIssue, byIssue.contains("Hotel") && !byIssue.contains("Parts"));
        assertTrue(byDate, byDate.contains("Parts") && !byDate.contains("Hotel"));
        assertTrue(all, all.contains("Hotel") && all.contains("Parts"));
    }

    @Test
    public void withoutALicensedTempoProductExpensesAreRefused() throws Exception {
        // Disabling Timesheets leaves no licensed product. The finally block enables it again so
        // later tests keep their licence even if an assertion fails.
        host.plugins().disable(PluginKey.TIMESHEETS);
        try {
            String noLicence = "{\"errorMessages\":[],\"errors\":{\"license\":\"No Tempo product has a valid licence.\"}}";
            StandInHost.Reply list = host.get(EXPENSES, "admin");
            assertEquals(400, list.status);
            assertEquals(noLicence, list.body);
            // Category creation is refused with the same licence error.
            assertEquals(noLicence, host.call("POST", CATEGORIES, "admin", "{\"name\":\"Unlicensed\"}").body);
        } finally {
            host.plugins().enable(PluginKey.TIMESHEETS);
        }
    }

    @Test
    public void expensesFollowTheIssuesWorklogPermissionsAndWorkflowState() throws Exception {
        String noWork = "{\"errorMessages\":[],\"errors\":{\"permission\":\"You do not have permission to work on this issue.\"}}";
        // The ordinary user may not work on the other project's issue, and the closed issue fails
        // with a different, workflow message.
        StandInHost.Reply otherProject = host.call("POST", EXPENSES, "jdoe", expense(OPS_ISSUE, "Cable", "2026-12-01", misc()));
        StandInHost.Reply closed = host.call("POST", EXPENSES, "jdoe", expense(CLOSED_ISSUE, "Cable", "2026-12-01", misc()));
        assertEquals(403, otherProject.status);
        assertEquals(noWork, otherProject.body);
        assertEquals(403, closed.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"permission\":\"The worklog's issue cannot be edited.\"}}", closed.body);

        int adminsExpense = create("admin", ISSUE, "Dinner", "2026-12-01");
        int ownExpense = create("jdoe", ISSUE, "Lunch", "2026-12-01");
        // The ordinary user can neither change nor delete the administrator's expense. The
        // administrator can change the ordinary user's expense, and the owner can still delete it.
        assertEquals(noWork, host.call("PUT", EXPENSES + "/" + adminsExpense, "jdoe", expense(ISSUE, "Mine", "2026-12-01", misc())).body);
        assertEquals(noWork, host.call("DELETE", EXPENSES + "/" + adminsExpense, "jdoe", null).body);
        assertEquals(200, host.call("PUT", EXPENSES + "/" + ownExpense, "admin", expense(ISSUE, "Lunch", "2026-12-02", misc())).status);
        assertEquals("true", host.call("DELETE", EXPENSES + "/" + ownExpense, "jdoe", null).body);

        int movedExpense = create("jdoe", ISSUE, "Fuel", "2026-12-01");
        // After the administrator moves the expense to the other project's issue, the owner is
        // refused even a change back to ISSUE. The check therefore covers the issue the expense is
        // on now, not only the one in the request.
        assertEquals(200, host.call("PUT", EXPENSES + "/" + movedExpense, "admin", expense(OPS_ISSUE, "Fuel", "2026-12-01", misc())).status);
        assertEquals(noWork, host.call("PUT", EXPENSES + "/" + movedExpense, "jdoe", expense(ISSUE, "Fuel", "2026-12-01", misc())).body);
    }

    @Test
    public void anExpenseNeedsAnAmountADescriptionAnIssueADateAndAKnownCategory() throws Exception {
        // The amount is swapped to 0 by string replacement; zero is rejected.
        StandInHost.Reply noAmount = host.call("POST", EXPENSES, "jdoe", expense(ISSUE, "Taxi", "2026-12-01", misc()).replace("12.5", "0"));
        // Missing description, scope and date, plus unknown category 999, all come back as errors
        // in one response. The amount 3 raises no error.
        StandInHost.Reply empty = host.call("POST", EXPENSES, "jdoe", "{\"amount\":3,\"expenseCategory\":{\"id\":999}}");
        // A category name of only a space counts as missing.
        StandInHost.Reply blankCategory = host.call("POST", EXPENSES, "jdoe", expense(ISSUE, "Taxi", "2026-12-01", "{\"name\":\" \"}"));
        // Giving the name of the existing Misc category does not reuse it; it is refused as a
        // duplicate.
        StandInHost.Reply takenCategory = host.call("POST", EXPENSES, "jdoe", expense(ISSUE, "Taxi", "2026-12-01", "{\"name\":\"Misc\"}"));

        assertEquals(400, noAmount.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"amount\":\"The amount must be a number other than 0.\"}}", noAmount.body);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"description\":\"The expense must have a description.\",\"scope\":\"The expense "
                + "must belong to an issue.\",\"date\":\"The date is not valid.\",\"searchExpenseCategory\":\"The expense category was not found.\"}}", empty.body);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"searchExpenseCategory\":\"A new expense category must have a name.\"}}", blankCategory.body);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"searchExpenseCategory\":\"An expense category with this name already exists.\"}}", takenCategory.body);
        // An unknown expense id gets 400 for both update and delete.
        assertEquals(400, host.call("PUT", EXPENSES + "/999", "jdoe", expense(ISSUE, "Taxi", "2026-12-01", misc())).status);
        assertEquals(400, host.call("DELETE", EXPENSES + "/999", "jdoe", null).status);
    }

    @Test
    public void expenseCategoriesHaveUniqueNamesAndAreFoundByNameAndListedWithTheirExpenses() throws Exception {
        StandInHost.Reply meals = host.call("POST", CATEGORIES, "admin", "{\"name\":\"Meals\"}");
        int mealsId = id(meals);
        int lodgingId = id(host.call("POST", CATEGORIES, "admin", "{\"name\":\"Lodging\"}"));
        host.call("POST", EXPENSES, "admin", expense(ISSUE, "Pizza", "2026-12-01", "{\"id\":" + mealsId + "}"));
        String duplicate = "{\"errorMessages\":[],\"errors\":{\"name\":\"An expense category with this name already exists.\"}}";

        assertEquals("{\"id\":" + mealsId + ",\"name\":\"Meals\"}", meals.body);
        assertEquals(duplicate, host.call("POST", CATEGORIES, "admin", "{\"name\":\"Meals\"}").body);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"name\":\"The expense category must have a name.\"}}",
                host.call("POST", CATEGORIES, "admin", "{\"name\":\" \"}").body);
        // The query "eAL" finds Meals, so the search matches part of the name regardless of case.
        assertEquals("[{\"id\":" + mealsId + ",\"name\":\"Meals\"}]", host.get(CATEGORIES + "?query=eAL", "jdoe").body);
        String withExpenses = host.get(CATEGORIES + "?includeExpenses=true", "jdoe").body;
        // Lodging must have an empty list. The regex requires Pizza inside the Meals expenses
        // array, before the first closing bracket.
        assertTrue(withExpenses, withExpenses.contains("{\"id\":" + lodgingId + ",\"name\":\"Lodging\",\"expenses\":[]}")
                && withExpenses.matches(".*\\{\"id\":" + mealsId + ",\"name\":\"Meals\",\"expenses\":\\[\\{[^]]*\"Pizza\".*"));

        // Renaming returns the updated category. Renaming another category to Food is then a
        // duplicate, an unknown id gets 400, and a second delete of the same category gets 400.
        assertEquals("{\"id\":" + mealsId + ",\"name\":\"Food\"}", host.call("PUT", CATEGORIES + "/" + mealsId, "admin", "{\"name\":\"Food\"}").body);
        assertEquals(duplicate, host.call("PUT", CATEGORIES + "/" + lodgingId, "admin", "{\"name\":\"Food\"}").body);
        assertEquals(400, host.call("PUT", CATEGORIES + "/999", "admin", "{\"name\":\"Gone\"}").status);
        assertEquals("true", host.call("DELETE", CATEGORIES + "/" + lodgingId, "admin", null).body);
        assertFalse(host.get(CATEGORIES, "admin").body.contains("Lodging"));
        assertEquals(400, host.call("DELETE", CATEGORIES + "/" + lodgingId, "admin", null).status);
    }

    /**
     * The category argument is raw JSON, either an object with an id or one with a name. The
     * amount is fixed at 12.5, and tests change it by replacing that text.
     */
    public static String expense(long issueId, String description, String date, String category) {
        return "{\"description\":\"" + description + "\",\"amount\":12.5,\"date\":\"" + date + "\",\"scope\":{\"scopeId\":" + issueId
                + ",\"scopeType\":\"ISSUE\"},\"expenseCategory\":" + category + "}";
    }

    private static String misc() {
        return "{\"id\":" + categoryId + "}";
    }

    /**
     * Creates an expense in the Misc category and returns its id.
     */
    private static int create(String user, long issueId, String description, String date) throws Exception {
        return id(host.call("POST", EXPENSES, user, expense(issueId, description, date, misc())));
    }

    /**
     * The pattern is anchored at the start of the body, so it takes the expense's own id, not the
     * nested category id.
     */
    private static int id(StandInHost.Reply reply) {
        assertEquals(reply.body, 200, reply.status);
        return id(reply.body, "^\\{\"id\":(\\d+)");
    }

    /**
     * Fails the test when the pattern is not found; otherwise it parses the first group as an int.
     */
    private static int id(String json, String pattern) {
        Matcher id = Pattern.compile(pattern).matcher(json);
        assertTrue(json, id.find());
        return Integer.parseInt(id.group(1));
    }
}
