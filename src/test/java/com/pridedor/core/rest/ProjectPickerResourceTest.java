/*
 * Checks the project picker and the single-project REST resources against the host's seed data.
 * The picker answers two groups, recent projects first and then other matches, with matched
 * characters wrapped in <b> in each label. Only projects the user may browse appear. The last test
 * copies stubs/jira-data.json, adds twenty browsable, non-matching projects as mary's recent ones,
 * and starts a second host on the copy.
 */
package com.pridedor.core.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;

public class ProjectPickerResourceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void picksTheRecentProjectsThenTheOthersThatMatchWithTheHitsInBold() throws Exception {
        StandInHost.Reply reply = host.get(REST + "/project/picker?fieldName=project&query=T", "admin");

        assertEquals(200, reply.status);
        // The reply forbids every kind of caching.
        assertEquals("no-cache, no-store, no-transform, must-revalidate", reply.headers.firstValue("Cache-Control").orElse(null));
        // With query T, OPS falls in the recent group and TEST in the matching group. Each t or T
        // in a name is bolded on its own, regardless of case, as in Opera<b>t</b>ions.
        assertEquals("{\"footer\":null,\"group\":[{\"title\":\"Recent projects\",\"size\":1,\"item\":[{\"id\":10001,\"key\":\"OPS\","
                + "\"html\":\"<div  id=\\\"project_i_10001\\\" class=\\\"yad\\\" >Opera<b>t</b>ions&nbsp;(OPS)</div>\","
                + "\"icon\":\"/secure/projectavatar?pid=10001&amp;avatarId=10324&amp;size=small\",\"name\":\"Operations\"}]},"
                + "{\"title\":\"Matching projects (1)\",\"size\":1,\"item\":[{\"id\":10000,\"key\":\"TEST\","
                + "\"html\":\"<div  id=\\\"project_i_10000\\\" class=\\\"yad\\\" ><b>T</b>es<b>t</b> projec<b>t</b>&nbsp;(TEST)</div>\","
                + "\"icon\":\"/secure/projectavatar?pid=10000&amp;avatarId=10324&amp;size=small\",\"name\":\"Test project\"}]}]}", reply.body);
    }

    @Test
    public void offersOnlyTheProjectsTheUserMayBrowse() throws Exception {
        String picked = host.get(REST + "/project/picker?query=ops", "jdoe").body;

        // jdoe may not browse OPS, so both groups are empty and looking up 10001 answers 404,
        // while 10000 is returned with its URL in the html field.
        assertEquals("{\"footer\":null,\"group\":[{\"title\":\"Recent projects\",\"size\":0},{\"title\":\"Matching projects (0)\",\"size\":0}]}", picked);
        assertEquals("{\"id\":10000,\"key\":\"TEST\",\"html\":\"http://test.example.com\","
                + "\"icon\":\"/secure/projectavatar?pid=10000&amp;avatarId=10324&amp;size=small\",\"name\":\"Test project\"}",
                host.get(REST + "/project/10000", "jdoe").body);
        StandInHost.Reply reply = host.get(REST + "/project/10001", "jdoe");
        assertEquals(404, reply.status);
        assertEquals("{\"errorMessages\":[\"No project could be found with id '10001'.\"],\"errors\":{}}", reply.body);
    }

    @Test
    public void findsTheMatchingProjectsAfterTwentyRecentProjectsThatDoNotMatch() throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/jira-data.json"))).getAsJsonObject();
        JsonArray recent = new JsonArray();
        // Adds R1 to R20 with ids 10101 to 10120 and BROWSE_PROJECTS for jira-users, so mary may
        // see them but none matches the query test.
        for (int i = 1; i <= 20; i++) {
            data.getAsJsonArray("projects").add(JsonParser.parseString("{\"id\":" + (10100 + i) + ",\"key\":\"R" + i
                    + "\",\"name\":\"Recent " + i + "\",\"permissions\":{\"BROWSE_PROJECTS\":[\"jira-users\"]}}"));
            recent.add("R" + i);
        }
        // Only mary's user entry receives the twenty recent keys.
        for (JsonElement user : data.getAsJsonArray("users")) {
            if ("mary".equals(user.getAsJsonObject().get("name").getAsString())) {
                user.getAsJsonObject().add("recentProjects", recent);
            }
        }
        Path file = Files.createTempFile("jira-data", ".json");
        Files.writeString(file, data.toString());
        // The class host started from the unmodified data, so the changed data needs a host of its
        // own.
        StandInHost other = StandInHost.startWithData(file);
        try {
            // The recent group stays empty and TEST is still found after the twenty; here the
            // whole word Test is bolded as one run and the div has no id attribute.
            assertEquals("{\"footer\":null,\"group\":[{\"title\":\"Recent projects\",\"size\":0},{\"title\":\"Matching projects (1)\",\"size\":1,"
                    + "\"item\":[{\"id\":10000,\"key\":\"TEST\",\"html\":\"<div class=\\\"yad\\\" ><b>Test</b> project&nbsp;(TEST)</div>\","
                    + "\"icon\":\"/secure/projectavatar?pid=10000&amp;avatarId=10324&amp;size=small\",\"name\":\"Test project\"}]}]}",
                    other.get(REST + "/project/picker?query=test", "mary").body);
        } finally {
            // The extra host is stopped and the temporary file deleted even when the assertion
            // fails.
            other.stop();
            Files.delete(file);
        }
    }
}
