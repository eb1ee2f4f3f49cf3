/*
 * Checks that deleting an issue removes the expenses scoped to it and keeps the expenses of other
 * issues. The expenses are created through the expense REST resource and the issue is deleted
 * through StandInIssues. The expense listing read afterwards shows what the listener left behind.
 */
package com.pridedor.core.listener;

import com.pridedor.core.expense.ExpenseResourceTest;
import com.pridedor.testing.StandInHost;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import standin.StandInIssues;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IssueEventListenerTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @BeforeClass
    public static void prepare() throws Exception {
        // Runs once before any test, with a valid licence; the three expense POSTs below are then
        // expected to answer 200.
        host.installTimesheets(true);
    }


    @Test
    public void whenJiraDeletesAnIssueItsExpensesGoWithIt() throws Exception {
        assertEquals(200, host.call("POST", REST + "/expense", "admin", expense(10100, "Taxi")).status);
        assertEquals(200, host.call("POST", REST + "/expense", "admin", expense(10100, "Train")).status);
        assertEquals(200, host.call("POST", REST + "/expense", "admin", expense(10102, "Cable")).status);

        // Issue 10100 holds Taxi and Train and issue 10102 holds Cable, so only Cable should
        // survive; the null first argument is passed to deleteIssue as it is.
        host.component(StandInIssues.class).deleteIssue(null, 10100);

        String left = host.get(REST + "/expense", "admin").body;
        assertTrue(left, left.contains("Cable") && !left.contains("Taxi") && !left.contains("Train"));
    }

    private static String expense(long issueId, String description) {
        // Delegates to the shared builder with a fixed date and a JSON object whose name repeats
        // the description, so the listing can be checked by description alone.
        return ExpenseResourceTest.expense(issueId, description, "2026-12-01", "{\"name\":\"" + description + "\"}");
    }
}
