/*
 * Checks the favourites resource end to end on one host instance shared by every test in the
 * class. PUT adds an item of a type for the calling user, GET lists that user's items of the type,
 * DELETE removes one, and an unsupported type is refused with a field error.
 */
package com.pridedor.core.favorites;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;

public class FavoritesResourceTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void addsListsAndRemovesTheFavouritesOfTheLoggedInUser() throws Exception {
        assertEquals(204, host.call("PUT", REST + "/favorites/issue/10001", "admin", null).status);
        // The type segment is upper case here, yet 10002 later appears in the list read under
        // "issue", so the type is matched regardless of case.
        assertEquals(204, host.call("PUT", REST + "/favorites/ISSUE/10002", "admin", null).status);
        // Adding 10001 a second time still answers 204 and the list stays at two entries, so a
        // repeated add changes nothing.
        assertEquals(204, host.call("PUT", REST + "/favorites/issue/10001", "admin", null).status);
        // 10003 belongs to another user and never shows in admin's list, so favourites are kept
        // per user.
        assertEquals(204, host.call("PUT", REST + "/favorites/issue/10003", "jdoe", null).status);

        assertEquals("[\"10001\",\"10002\"]", host.get(REST + "/favorites/issue", "admin").body);

        assertEquals(204, host.call("DELETE", REST + "/favorites/issue/10001", "admin", null).status);
        assertEquals("[\"10002\"]", host.get(REST + "/favorites/issue", "admin").body);
        assertEquals("[\"10003\"]", host.get(REST + "/favorites/issue", "jdoe").body);
    }

    @Test
    public void anUnknownTypeIsABadRequest() throws Exception {
        StandInHost.Reply reply = host.call("PUT", REST + "/favorites/board/7", "admin", null);

        assertEquals(400, reply.status);
        assertEquals("{\"errorMessages\":[],\"errors\":{\"type\":\"This type of favourite is not supported.\"}}", reply.body);
    }
}
