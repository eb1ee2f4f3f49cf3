package com.pridedor.core.rest;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;

public class ProjectPickerResourceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void picksTheRecentProjectsThenTheOthersThatMatchWithTheHitsInBold() throws Exception {
        StandInHost.Reply reply = host.get(REST + "/project/picker?fieldName=project&query=T", "admin");

        assertEquals(200, reply.status);
        assertEquals("no-cache, no-store, no-transform, must-revalidate", reply.headers.firstValue("Cache-Control").orElse(null));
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

        assertEquals("{\"footer\":null,\"group\":[{\"title\":\"Recent projects\",\"size\":0},{\"title\":\"Matching projects (0)\",\"size\":0}]}", picked);
        assertEquals("{\"id\":10000,\"key\":\"TEST\",\"html\":\"http://test.example.com\","
                + "\"icon\":\"/secure/projectavatar?pid=10000&amp;avatarId=10324&amp;size=small\",\"name\":\"Test project\"}",
                host.get(REST + "/project/10000", "jdoe").body);
        StandInHost.Reply reply = host.get(REST + "/project/10001", "jdoe");
        assertEquals(404, reply.status);
        assertEquals("{\"errorMessages\":[\"No project could be found with id '10001'.\"],\"errors\":{}}", reply.body);
    }
}
