/*
 * Reads and writes project colours through the project/config REST resource. A project with no
 * stored colour reads as #EC8E00. The full list holds only projects with a stored colour, keyed by
 * project key. A colour can be set through a JSON body or in the path, with # sent as %23. Both
 * tests share one class host, so colours stored by one test stay for the other.
 */
package com.pridedor.core.project.config;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;

public class ProjectConfigRestResourceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void setsProjectColoursAndListsThemByProjectKey() throws Exception {
        // Nothing is stored yet, so the list is empty while a single project still reads with the
        // default colour.
        assertEquals("{}", host.get(REST + "/project/config", "jdoe").body);
        assertEquals("{\"projectColor\":\"#EC8E00\",\"project\":{\"id\":10000}}", host.get(REST + "/project/config/10000", "jdoe").body);

        StandInHost.Reply reply = host.call("POST", REST + "/project/config", "jdoe", "{\"projectColor\":\"#abc\",\"project\":{\"id\":10000}}");
        assertEquals(200, reply.status);
        assertEquals("{\"projectColor\":\"#abc\",\"project\":{\"id\":10000}}", reply.body);
        assertEquals("{\"TEST\":{\"projectColor\":\"#abc\",\"project\":{\"id\":10000}}}", host.get(REST + "/project/config", "jdoe").body);

        // %23 decodes to #, so OPS gets #A0B1C2; the next POST for 10000 replaces the #abc stored
        // earlier with #123456.
        assertEquals(200, host.call("POST", REST + "/project/config/10001/%23A0B1C2", "admin", null).status);
        assertEquals(200, host.call("POST", REST + "/project/config/10000/%23123456", "admin", null).status);
        assertEquals("{\"TEST\":{\"projectColor\":\"#123456\",\"project\":{\"id\":10000}},\"OPS\":{\"projectColor\":\"#A0B1C2\",\"project\":{\"id\":10001}}}",
                host.get(REST + "/project/config", "jdoe").body);
        assertEquals("{\"projectColor\":\"#123456\",\"project\":{\"id\":10000}}", host.get(REST + "/project/config/10000", "jdoe").body);
    }

    @Test
    public void refusesAColourThatIsNoHexColourAndAProjectThatDoesNotExist() throws Exception {
        StandInHost.Reply reply = host.call("POST", REST + "/project/config", "admin", "{\"projectColor\":\"red\",\"project\":{\"id\":999}}");

        assertEquals(400, reply.status);
        // Both field errors come back together in one 400 reply, under errors, with an empty
        // errorMessages list.
        assertEquals("{\"errorMessages\":[],\"errors\":{\"color\":\"red is not a colour: use # and 3 or 6 hexadecimal digits, such as #EC8E00.\","
                + "\"project\":\"The project was not found.\"}}", reply.body);
        // Four hex digits are refused, and so are six digits without the leading #.
        assertEquals(400, host.call("POST", REST + "/project/config/10001/%23abcd", "admin", null).status);
        assertEquals(400, host.call("POST", REST + "/project/config/10001/abcdef", "admin", null).status);
        // An unknown project id still reads as the default colour, not as an error, even though a
        // POST for it was refused.
        assertEquals("{\"projectColor\":\"#EC8E00\",\"project\":{\"id\":999}}", host.get(REST + "/project/config/999", "admin").body);
    }
}
