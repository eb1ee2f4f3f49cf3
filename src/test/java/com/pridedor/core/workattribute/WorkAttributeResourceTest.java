/*
 * Tests the work attribute REST resource end to end: create, read, update and delete, key
 * generation, type rules, static list values, permissions and licensing. All tests share one host,
 * whose plugin prepare installs with a licence, so attributes created by one test remain for the
 * others. Assertions look for fragments of the JSON text rather than parsing it. Errors come back
 * as a map from field to message and are compared whole through the reply's string form: status, a
 * space, then the body.
 */
package com.pridedor.core.workattribute;

import com.pridedor.core.workattribute.api.WorkAttributeService;
import com.pridedor.core.workattribute.api.WorkAttributeType;
import com.pridedor.testing.StandInHost;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import java.util.Collection;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WorkAttributeResourceTest {

    private static final String ATTRIBUTES = REST + "/work-attribute";
    @ClassRule
    public static final StandInHost host = new StandInHost();

    @BeforeClass
    public static void prepare() throws Exception {
        host.installTimesheets(true);
    }


    /**
     * Package-visible so the value test can reuse it. Returns the first id number in the text,
     * which the tests take as the created object's id, and fails with the text when there is none.
     */
    static int id(String json) {
        Matcher matcher = Pattern.compile("\"id\":(\\d+)").matcher(json);
        assertTrue(json, matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    private static StandInHost.Reply create(String user, String json) throws Exception {
        return host.call("POST", ATTRIBUTES, user, json);
    }

    @Test
    public void aTempoAdministratorCreatesReadsChangesAndDeletesAWorkAttribute() throws Exception {
        // The name holds a comma, a slash and a question mark.
        StandInHost.Reply created = create("admin", "{\"name\":\"Work, phase/1?\",\"type\":{\"value\":\"INPUT_FIELD\"}}");
        assertEquals(200, created.status);
        // The generated key keeps only the letters and digit of that name, wrapped in underscores.
        // The type comes back with its display name and systemType false.
        assertTrue(created.body, created.body.contains("\"key\":\"_Workphase1_\",\"name\":\"Work, phase/1?\","
                + "\"type\":{\"name\":\"Input field\",\"value\":\"INPUT_FIELD\",\"systemType\":false}"));
        String path = ATTRIBUTES + "/" + id(created.body);

        // The body asks for key other, yet the read below still finds the attribute under its
        // generated key. So an update leaves the key alone while name, required and sequence
        // change.
        StandInHost.Reply changed = host.call("PUT", path, "admin",
                "{\"key\":\"other\",\"name\":\"Phase\",\"type\":{\"value\":\"INPUT_FIELD\"},\"required\":true,\"sequence\":7}");
        assertEquals(200, changed.status);
        // The type filter accepts the lowercase spelling, and a user who is not an administrator
        // may read.
        String read = host.get(ATTRIBUTES + "?key=_Workphase1_&type=input_field", "jdoe").body;
        assertTrue(read, read.contains("\"key\":\"_Workphase1_\",\"name\":\"Phase\""));
        assertTrue(read, read.contains("\"required\":true,\"sequence\":7"));
        assertTrue(host.get(ATTRIBUTES, "jdoe").body.contains("\"name\":\"Phase\""));

        // A successful delete answers 200 with body true. Afterwards the id is unknown and a read
        // answers 400.
        assertEquals("200 true", host.call("DELETE", path, "admin", null).toString());
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"workAttribute\":\"There is no work attribute with id " + id(created.body) + ".\"}}",
                host.get(path, "admin").toString());
        assertEquals("[]", host.get(ATTRIBUTES + "?type=INPUT_FIELD", "admin").body);
    }

    @Test
    public void theGeneratedKeyGetsANumberWhileTakenAndAnExplicitKeyMustBeFree() throws Exception {
        // A generated key already in use gets the next number placed before the closing
        // underscore: _Team_, then _Team1_, then _Team2_.
        assertTrue(create("admin", "{\"name\":\"Team\",\"type\":{\"value\":\"CHECKBOX\"}}").body.contains("\"key\":\"_Team_\""));
        assertTrue(create("admin", "{\"name\":\"Team\",\"type\":{\"value\":\"CHECKBOX\"}}").body.contains("\"key\":\"_Team1_\""));
        assertTrue(create("admin", "{\"name\":\"Team\",\"type\":{\"value\":\"CHECKBOX\"}}").body.contains("\"key\":\"_Team2_\""));

        // An explicit key is never numbered; when it is taken, creation is refused with a key
        // error.
        StandInHost.Reply taken = create("admin", "{\"key\":\"_Team1_\",\"name\":\"Squad\",\"type\":{\"value\":\"CHECKBOX\"}}");
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"key\":\"Another work attribute has this key.\"}}", taken.toString());
    }

    @Test
    public void theTypesAreTheNonSystemTypesWithTheirNames() throws Exception {
        // The type list, read by a non-administrator, runs from Account to Static list and leaves
        // out the BILLABLE_SECONDS system type.
        String types = host.get(ATTRIBUTES + "/type", "jdoe").body;

        assertTrue(types, types.startsWith("[{\"name\":\"Account\",\"value\":\"ACCOUNT\",\"systemType\":false},{\"name\":\"Check box\""));
        assertTrue(types, types.endsWith("{\"name\":\"Static list\",\"value\":\"STATIC_LIST\",\"systemType\":false}]"));
        assertFalse(types, types.contains("BILLABLE_SECONDS"));
    }

    @Test
    public void aTypeOfTheServiceIsTheTypeOfItsValueInAHashSetToo() {
        Collection<WorkAttributeType> types = host.component(WorkAttributeService.class).getWorkAttributeTypes().get();

        // A HashSet lookup needs equals and hashCode to agree between the service's types and the
        // type reached from the enum constant.
        assertTrue(new HashSet<>(types).contains(WorkAttributeType.Type.ACCOUNT.getType()));
    }

    @Test
    public void aWorkAttributeNeedsANameATypeAndWhatItsTypeRequires() throws Exception {
        // A name of only whitespace counts as missing, and both errors come back together in one
        // reply.
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"name\":\"The work attribute has no name.\",\"type\":\"The work attribute has no type.\"}}",
                create("admin", "{\"name\":\" \"}").toString());
        // Each type adds its own rule: a dynamic drop-down needs an external URL, a static list
        // needs at least one value, and an Account attribute refuses a URL supplied on creation.
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"externalUrl\":\"A work attribute of type Dynamic drop-down needs an external URL.\"}}",
                create("admin", "{\"name\":\"Dd\",\"type\":{\"name\":\"Dynamic drop-down\",\"value\":\"DYNAMIC_DROPDOWN\"}}").toString());
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"staticListValues\":\"A static list needs at least one value.\"}}",
                create("admin", "{\"name\":\"List\",\"type\":{\"value\":\"STATIC_LIST\"},\"staticListValues\":[]}").toString());
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"externalUrl\":\"The external URL is not valid for a work attribute of type Account.\"}}",
                create("admin", "{\"name\":\"Acc\",\"type\":{\"name\":\"Account\",\"value\":\"ACCOUNT\"},\"externalUrl\":\"http://example.com\"}").toString());
    }

    @Test
    public void thereIsOneAccountAttributeWithTheAccountsUrlAndNoAttributeChangesItsType() throws Exception {
        // The server fills in the accounts URL itself, and an update that sends that same URL back
        // is accepted.
        StandInHost.Reply account = create("admin", "{\"name\":\"Account\",\"type\":{\"value\":\"ACCOUNT\"}}");
        assertTrue(account.body, account.body.contains("\"externalUrl\":\"/jira/rest/tempo-rest/1.0/accounts/json/billingKeyList/{IssueKey}\""));
        assertEquals(200, host.call("PUT", ATTRIBUTES + "/" + id(account.body), "admin", "{\"name\":\"Accounts\",\"type\":{\"value\":\"ACCOUNT\"},"
                + "\"externalUrl\":\"/jira/rest/tempo-rest/1.0/accounts/json/billingKeyList/{IssueKey}\"}").status);

        // A second Account attribute is refused with a type error, and an existing attribute's
        // type cannot change.
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"type\":\"There can be only one work attribute of type Account.\"}}",
                create("admin", "{\"name\":\"Customer\",\"type\":{\"name\":\"Account\",\"value\":\"ACCOUNT\"}}").toString());
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"type\":\"The type of a work attribute cannot be changed.\"}}",
                host.call("PUT", ATTRIBUTES + "/" + id(account.body), "admin", "{\"name\":\"Account\",\"type\":{\"value\":\"CHECKBOX\"}}").toString());
    }

    @Test
    public void onlyATempoAdministratorChangesWorkAttributes() throws Exception {
        // A non-administrator is refused with 400 and a permission error for create, update,
        // delete and adding a list value. A read by the same user succeeds.
        String forbidden = "400 {\"errorMessages\":[],\"errors\":{\"permission\":\"You must be a Tempo administrator to do this.\"}}";
        int id = id(create("admin", "{\"name\":\"Kept\",\"type\":{\"value\":\"INPUT_FIELD\"}}").body);

        assertEquals(forbidden, create("jdoe", "{\"name\":\"Mine\",\"type\":{\"value\":\"INPUT_FIELD\"}}").toString());
        assertEquals(forbidden, host.call("PUT", ATTRIBUTES + "/" + id, "jdoe", "{\"name\":\"Mine\",\"type\":{\"value\":\"INPUT_FIELD\"}}").toString());
        assertEquals(forbidden, host.call("DELETE", ATTRIBUTES + "/" + id, "jdoe", null).toString());
        assertEquals(forbidden, host.call("POST", ATTRIBUTES + "/" + id + "/static-list-value", "jdoe", "{\"name\":\"x\"}").toString());
        assertEquals(200, host.get(ATTRIBUTES + "/" + id, "jdoe").status);
    }

    @Test
    public void withoutALicensedTempoProductWorkAttributesAnswerNoLicence() throws Exception {
        String noLicence = "400 {\"errorMessages\":[],\"errors\":{\"license\":\"No Tempo product has a valid licence.\"}}";
        // Installing unlicensed affects the host that every test shares. The finally block
        // restores the licence even when an assertion fails, so later tests still run licensed.
        host.installTimesheets(false);
        try {
            // Listing, type listing, creation and value lookup all answer the same licence error.
            assertEquals(noLicence, host.get(ATTRIBUTES, "admin").toString());
            assertEquals(noLicence, host.get(ATTRIBUTES + "/type", "admin").toString());
            assertEquals(noLicence, create("admin", "{\"name\":\"Late\",\"type\":{\"value\":\"INPUT_FIELD\"}}").toString());
            assertEquals(noLicence, host.get(REST + "/work-attribute/value?worklogId=10200", "admin").toString());
        } finally {
            host.installTimesheets(true);
        }
    }

    @Test
    public void aStaticListGetsUniqueValuesFromItsNamesAndTheirOrder() throws Exception {
        StandInHost.Reply list = create("admin", "{\"name\":\"Stage\",\"type\":{\"value\":\"STATIC_LIST\"},"
                + "\"staticListValues\":[{\"name\":\"Front end\"},{\"name\":\"Back_end\",\"sequence\":5}]}");
        String values = ATTRIBUTES + "/" + id(list.body) + "/static-list-value";

        // The added value's value is derived from its name: ö becomes o, the question mark is
        // dropped and the hyphen stays, giving Front-end. With no sequence given it gets 6, one
        // above the highest existing sequence of 5.
        StandInHost.Reply added = host.call("POST", values, "admin", "{\"name\":\"Fr\u00f6nt-end?\"}");
        assertEquals(200, added.status);
        assertTrue(added.body, added.body.contains("\"name\":\"Fr\u00f6nt-end?\",\"value\":\"Front-end\",\"removed\":false,\"sequence\":6"));
        // The same name as the first value derives a value that already exists, so -1 is appended.
        assertTrue(host.call("POST", values, "admin", "{\"name\":\"Front end\"}").body.contains("\"value\":\"Frontend-1\""));

        // Renaming changes name and sequence but keeps the derived value.
        StandInHost.Reply renamed = host.call("PUT", values + "/" + id(added.body), "admin", "{\"name\":\"Web\",\"sequence\":1}");
        assertTrue(renamed.body, renamed.body.contains("\"name\":\"Web\",\"value\":\"Front-end\",\"removed\":false,\"sequence\":1"));
        String all = host.get(values, "jdoe").body;
        // The regex checks the listing order: the first value, then Web at sequence 1, Back_end at
        // 5, and the duplicate Front end last. A non-administrator may read it.
        assertTrue(all, all.matches("\\[\\{[^}]*\"name\":\"Front end\".*\"name\":\"Web\".*\"name\":\"Back_end\".*\"name\":\"Front end\".*"));
    }

    @Test
    public void aBulkChangeOfTheListReachesTheCachedAttributeAndARemovedValueComesBack() throws Exception {
        String list = create("admin", "{\"name\":\"Size\",\"type\":{\"value\":\"STATIC_LIST\"},"
                + "\"staticListValues\":[{\"name\":\"S\"},{\"name\":\"M\"},{\"name\":\"L\"}]}").body;
        String path = ATTRIBUTES + "/" + id(list);
        // Captures the id and name of each of S, M and L from the creation reply.
        Matcher ids = Pattern.compile("\"id\":(\\d+),\"name\":\"([SML])\"").matcher(list);
        StringBuilder bulk = new StringBuilder();
        while (ids.find()) {
            // Builds the JSON array for the bulk update with M marked removed. Each sequence is
            // its match's offset in the reply, which rises from S to L and so keeps their order.
            bulk.append(bulk.length() == 0 ? "[" : ",").append("{\"id\":").append(ids.group(1)).append(",\"name\":\"").append(ids.group(2))
                    .append("\",\"removed\":").append(ids.group(2).equals("M")).append(",\"sequence\":").append(ids.start()).append('}');
        }
        // Reads the attribute before the change, so the read after it must reflect the bulk update
        // rather than what was served earlier.
        assertTrue(host.get(path, "admin").body.contains("\"name\":\"M\""));

        assertEquals(200, host.call("PUT", path + "/static-list-value", "admin", bulk.append(']').toString()).status);
        String cached = host.get(path, "admin").body;
        assertFalse(cached, cached.contains("\"name\":\"M\""));
        assertTrue(cached, cached.contains("\"name\":\"L\""));

        // Adding M again revives the removed value instead of making a new one. Its id is the one
        // M had in the creation reply, and it is no longer marked removed.
        StandInHost.Reply revived = host.call("POST", path + "/static-list-value", "admin", "{\"name\":\"M\"}");
        assertTrue(revived.body, revived.body.contains("\"value\":\"M\",\"removed\":false"));
        assertTrue(list, list.contains("\"id\":" + id(revived.body) + ",\"name\":\"M\""));
        assertTrue(host.get(path, "admin").body.contains("\"name\":\"M\""));
    }

    @Test
    public void staticListValuesBelongToAStaticListAndHaveANameAndAnExistingId() throws Exception {
        // Creates a fresh input field and a fresh one-value static list, so each error below comes
        // only from the rule its request breaks.
        String field = ATTRIBUTES + "/" + id(create("admin", "{\"name\":\"Note\",\"type\":{\"value\":\"INPUT_FIELD\"}}").body);
        String list = ATTRIBUTES + "/" + id(create("admin", "{\"name\":\"Pick\",\"type\":{\"value\":\"STATIC_LIST\"},\"staticListValues\":[{\"name\":\"A\"}]}").body);

        // Each request gets its own 400 error: adding a value to a non-list, listing values of an
        // unknown attribute, adding a value with no name, and updating an unknown value id.
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"staticListValue\":\"The work attribute is not a static list.\"}}",
                host.call("POST", field + "/static-list-value", "admin", "{\"name\":\"x\"}").toString());
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"workAttribute\":\"There is no work attribute with id 999.\"}}",
                host.get(ATTRIBUTES + "/999/static-list-value", "admin").toString());
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"name\":\"The static list value has no name.\"}}",
                host.call("POST", list + "/static-list-value", "admin", "{\"value\":\"x\"}").toString());
        assertEquals("400 {\"errorMessages\":[],\"errors\":{\"staticListValue\":\"There is no static list value with id 999.\"}}",
                host.call("PUT", list + "/static-list-value/999", "admin", "{\"name\":\"x\"}").toString());
    }
}
