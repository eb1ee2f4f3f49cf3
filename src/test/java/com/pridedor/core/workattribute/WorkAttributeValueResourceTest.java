/*
 * Tests the REST resource for work attribute values on worklogs, and the managers that other
 * plugins call for billable seconds. prepare installs the licensed plugin and creates four
 * attributes over REST, whose ids the static fields keep. value then posts or puts a JSON value
 * for one worklog and attribute. Tests act as admin or jdoe on fixed worklog ids of the host and
 * read status and error maps from the reply's string form. One test registers a listener to see
 * the events a change publishes.
 */
package com.pridedor.core.workattribute;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.event.issue.IssueEvent;
import com.atlassian.jira.event.worklog.WorklogUpdatedEvent;
import com.pridedor.core.workattribute.api.WorkAttribute;
import com.pridedor.core.workattribute.api.WorkAttributeType.Type;
import com.pridedor.core.workattribute.api.WorkAttributeValue;
import com.pridedor.core.workattribute.internal.BillableSecondsManager;
import com.pridedor.core.workattribute.internal.WorkAttributeValueManager;
import com.pridedor.core.workattribute.migrate.WorkAttributeManager;
import com.pridedor.testing.StandInHost;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.ofbiz.core.entity.GenericValue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.pridedor.core.workattribute.WorkAttributeResourceTest.id;
import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WorkAttributeValueResourceTest {

    private static final String VALUES = REST + "/work-attribute/value";
    @ClassRule
    public static final StandInHost host = new StandInHost();
    /**
     * Ids of the attributes prepare creates: a text field, a numeric field, a static list of
     * Design and Build, and a required text field.
     */
    private static int note;
    private static int hours;
    private static int phase;
    private static int ticket;

    /**
     * Listener that one test registers with the event publisher. Each annotated method appends the
     * event it receives to published.
     */
    public static class Events {
        /**
         * A CopyOnWriteArrayList lets events be added while the test reads the list, without extra
         * locking.
         */
        final List<Object> published = new CopyOnWriteArrayList<>();

        @EventListener
        public void onWorklogUpdated(WorklogUpdatedEvent event) {
            published.add(event);
        }

        @EventListener
        public void onIssueEvent(IssueEvent event) {
            published.add(event);
        }
    }

    @BeforeClass
    public static void prepare() throws Exception {
        host.installTimesheets(true);
        note = attribute("{\"name\":\"Note\",\"type\":{\"value\":\"INPUT_FIELD\"}}");
        hours = attribute("{\"name\":\"Hours\",\"type\":{\"value\":\"INPUT_NUMERIC\"}}");
        phase = attribute("{\"name\":\"Phase\",\"type\":{\"value\":\"STATIC_LIST\"},\"staticListValues\":[{\"name\":\"Design\"},{\"name\":\"Build\"}]}");
        ticket = attribute("{\"name\":\"Ticket\",\"type\":{\"value\":\"INPUT_FIELD\"},\"required\":true}");
    }


    private static int attribute(String json) throws Exception {
        return id(host.call("POST", REST + "/work-attribute", "admin", json).body);
    }

    /**
     * Sends value as raw JSON, so callers pass it already quoted. For the numeric attribute, the
     * body also carries the attribute's name and type.
     */
    private static StandInHost.Reply value(String method, String path, String user, long worklogId, int attribute, String value) throws Exception {
        return host.call(method, path, user, "{\"worklogId\":" + worklogId + ",\"workAttribute\":{\"id\":" + attribute
                + (attribute == hours ? ",\"name\":\"Hours\",\"type\":{\"value\":\"INPUT_NUMERIC\"}" : "") + "},\"value\":" + value + "}");
    }

    @Test
    public void aUserSetsChangesAndDeletesAValueOfTheirWorklogAndJiraHearsOfIt() throws Exception {
        Events events = new Events();
        host.component(EventPublisher.class).register(events);
        StandInHost.Reply created = value("POST", VALUES, "jdoe", 10200, note, "\"first\"");
        assertEquals(200, created.status);
        String path = VALUES + "/" + id(created.body);
        // Looking the value up by worklog and attribute id returns the same body as the creation
        // reply.
        assertEquals(created.body, host.get(VALUES + "?worklogId=10200&workAttributeId=" + note, "jdoe").body);
        // Clears the creation's events, so the indices below refer only to the update.
        events.published.clear();

        StandInHost.Reply changed = value("PUT", path, "jdoe", 10200, note, "\"second\"");

        assertTrue(changed.body, changed.body.endsWith("\"value\":\"second\"}"));
        // An update publishes a worklog-updated event for the worklog first, then an issue event.
        assertEquals(10200L, (long) ((WorklogUpdatedEvent) events.published.get(0)).getWorklog().getId());
        IssueEvent issueEvent = (IssueEvent) events.published.get(1);
        // The issue event names the worklog's issue, event type 15 and the worklog.
        assertEquals("TEST-1 15 10200", issueEvent.getIssue().getKey() + " " + issueEvent.getEventTypeId() + " " + issueEvent.getWorklog().getId());
        GenericValue item = issueEvent.getChangeLog().getRelated("ChildChangeItem").get(0);
        // Its change log item records the attribute's name together with the old and new values.
        assertEquals("Tempo Work Attribute value for Note: first -> second", item.get("field") + ": " + item.get("oldstring") + " -> " + item.get("newstring"));
        assertTrue(host.get(path, "jdoe").body.contains("\"value\":\"second\""));

        assertEquals("200 true", host.call("DELETE", path, "jdoe", null).toString());
        // The delete adds two more events to the two from the update.
        assertEquals(4, events.published.size());
        // A read of the deleted value answers 404, whereas an unknown attribute id answers 400.
        assertEquals("404 {\"errorMessages\":[],\"errors\":{\"workAttributeValue\":\"There is no work attribute value with id " + id(created.body) + ".\"}}",
                host.get(path, "jdoe").toString());
        host.component(EventPublisher.class).unregister(events);
    }

    @Test
    public void numbersAreCheckedAndListValuesMustBeInTheList() throws Exception {
        // A decimal string passes the number check and is returned as sent.
        assertTrue(value("POST", VALUES, "jdoe", 10200, hours, "\"2.5\"").body.endsWith("\"value\":\"2.5\"}"));
        // Numeric errors are keyed numeric_ plus the attribute id, and list errors value_ plus the
        // id.
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"numeric_" + hours + "\":\"The value of Hours must be a number.\"}}",
                value("POST", VALUES, "admin", 10201, hours, "\"many\"").toString());

        assertEquals(200, value("POST", VALUES, "admin", 10201, phase, "\"Build\"").status);
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"value_" + phase + "\":\"The value Deploy is not in the list of Phase.\"}}",
                value("POST", VALUES, "admin", 10203, phase, "\"Deploy\"").toString());
    }

    @Test
    public void aRequiredValueIsNeverBlankAWorklogHasOneValuePerAttributeAndItStays() throws Exception {
        // A value of only whitespace counts as blank. The error is keyed by the attribute's
        // generated key.
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"_Ticket_\":\"The work attribute Ticket needs a value.\"}}",
                value("POST", VALUES, "admin", 10201, ticket, "\" \"").toString());
        StandInHost.Reply created = value("POST", VALUES, "admin", 10201, ticket, "\"T-1\"");
        assertEquals(200, created.status);

        // A second value for the same attribute and worklog is refused under the key duplicate_0,
        // and deleting a required value is refused as well.
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"duplicate_0\":\"Work attribute " + ticket + " already has a value on worklog 10201.\"}}",
                value("POST", VALUES, "admin", 10201, ticket, "\"T-2\"").toString());
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"required_" + ticket + "\":\"The value of a required work attribute cannot be deleted.\"}}",
                host.call("DELETE", VALUES + "/" + id(created.body), "admin", null).toString());
    }

    @Test
    public void theWorklogsIssueAndProjectPermissionsDecideWhoChangesAndReadsItsValues() throws Exception {
        // On worklog 10201 jdoe is refused for editing another user's worklog, and on 10203 for
        // lacking the right to work on the project's issues. An unknown worklog gives 404.
        assertEquals("403 {\"errorMessages\":[],\"errors\":{\"permission\":\"You may not edit the worklogs of others in this project.\"}}",
                value("POST", VALUES, "jdoe", 10201, note, "\"x\"").toString());
        assertEquals("403 {\"errorMessages\":[],\"errors\":{\"permission\":\"You may not work on issues in this project.\"}}",
                value("POST", VALUES, "jdoe", 10203, note, "\"x\"").toString());
        assertEquals("404 {\"errorMessages\":[],\"errors\":{\"worklog\":\"There is no worklog with id 999.\"}}",
                value("POST", VALUES, "jdoe", 999, note, "\"x\"").toString());

        // A value the admin sets on worklog 10201 can be neither read nor deleted by jdoe. One the
        // admin sets on worklog 10200 can be read by jdoe.
        String othersValue = VALUES + "/" + id(value("POST", VALUES, "admin", 10201, note, "\"admin's\"").body);
        assertEquals("403 {\"errorMessages\":[],\"errors\":{\"permission\":\"You may not view the worklogs of others in this project.\"}}",
                host.get(othersValue, "jdoe").toString());
        assertEquals(403, host.call("DELETE", othersValue, "jdoe", null).status);
        assertEquals(200, host.get(VALUES + "/" + id(value("POST", VALUES, "admin", 10200, note, "\"for jdoe\"").body), "jdoe").status);

        // Worklog 10202 is on an issue that cannot be edited. Turning on
        // allowLoggingOnNotEditableIssue in the global configuration lifts that refusal, and the
        // setting stays on in the shared host afterwards.
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"issue\":\"The worklog's issue cannot be edited.\"}}",
                value("POST", VALUES, "jdoe", 10202, note, "\"x\"").toString());
        assertEquals(200, host.call("PUT", REST + "/globalconfiguration", "admin", "{\"allowLoggingOnNotEditableIssue\":true}").status);
        assertEquals(200, value("POST", VALUES, "jdoe", 10202, note, "\"x\"").status);
    }

    @Test
    public void otherTempoPluginsKeepBillableSecondsThroughTheExportedServices() {
        // getOrCreateBillableWorkAttribute returns the same attribute on a second call. The
        // attribute manager finds it both as the billable attribute and by the key
        // BILLABLE_SECONDS.
        WorkAttribute billable = host.component(BillableSecondsManager.class).getOrCreateBillableWorkAttribute();
        WorkAttributeManager attributes = host.component(WorkAttributeManager.class);
        WorkAttributeValueManager values = host.component(WorkAttributeValueManager.class);
        assertEquals(billable.getId(), host.component(BillableSecondsManager.class).getOrCreateBillableWorkAttribute().getId());
        assertEquals(billable.getId(), attributes.getBillableSecondsWorkAttribute().get().getId());
        assertEquals("Billable BILLABLE_SECONDS", billable.getName() + " " + attributes.getWorkAttributeByKey("BILLABLE_SECONDS").get().getType().getValue());

        // Two billable values go to the same worklog, yet the query over worklogs 10203 and 10200
        // yields one value: 3600, the first one inserted.
        attributes.insertWorkAttributeValue(new WorkAttributeValue.Builder(10203, billable, "3600").build());
        attributes.insertWorkAttributeValue(new WorkAttributeValue.Builder(10203, billable, "60").build());
        List<WorkAttributeValue> billed = List.copyOf(values.getWorkAttributeValuesByWorklogsAndType(List.of(10203L, 10200L), Type.BILLABLE_SECONDS));
        // When the size is not one, the list's own text is compared instead, so a failure shows
        // every value found.
        assertEquals("10203 3600", billed.size() == 1 ? billed.get(0).getWorklogId() + " " + billed.get(0).getValue() : billed.toString());
        assertTrue(values.isWorkAttributeUsedForType(Type.BILLABLE_SECONDS));

        // Deleting by worklog removes the billable value, after which the billable type is no
        // longer reported as used.
        values.deleteWorkAttributeValuesByWorklog(10203);
        assertFalse(values.isWorkAttributeUsedForType(Type.BILLABLE_SECONDS));
        // An attribute built with a null id can be created through the manager, which returns a
        // present result.
        assertNotNull(attributes.createWorkAttribute(new WorkAttribute.Builder(null, "Imported", Type.INPUT_FIELD.getType()).build()).get());
    }
}
