/*
 * Checks that an issue page shows the panel only once timesheets is installed, and that the panel
 * lists access and permission flags for the user viewing the page.
 */
package com.pridedor.core.issues.view;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IssueViewPanelTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void issuePageShowsTheTempoPanelWithTheUsersAccessAndPermissions() throws Exception {
        // Without the installation the panel is absent from the page.
        assertFalse(host.get("/browse/TEST-1", "admin").body.contains("tempo-issue-panel"));

        host.installTimesheets(true);

        String page = host.get("/browse/TEST-1", "admin").body;
        // The expected prefix is exact, including newlines and indentation, and the preferences
        // attribute is an empty object.
        assertTrue(page, page.contains("<h1>TEST-1 Build the thing</h1><section id=\"tempo-issue-panel\" data-preferences=\"{}\">\n"
                + "    <h2>Tempo</h2>\n    <ul>\n"
                + "        <li>timesheetsAccess: true</li>\n        <li>plannerAccess: false</li>\n        <li>budgetsAccess: false</li>\n"
                + "        <li>workOnIssue: true</li>\n        <li>canViewIssueHours: false</li>\n"
                + "        <li>canViewAllWorklogs: true</li>\n        <li>canLogworkForOther: true</li>\n"
                + "        <li>isLogWorkDenied: false</li>\n"));
        // Another user on another issue gets different flags: not allowed to view all worklogs,
        // and logging work is denied.
        page = host.get("/browse/TEST-2", "jdoe").body;
        assertTrue(page, page.contains("<li>canViewAllWorklogs: false</li>"));
        assertTrue(page, page.contains("<li>isLogWorkDenied: true</li>"));
    }
}
