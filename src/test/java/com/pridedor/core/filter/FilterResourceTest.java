/*
 * Verifies the filter resource: lookup by repeated ids parameters and the per-user "my" list,
 * where each filter carries whether the calling user has marked it as a favourite. Expected bodies
 * are assembled from the two constants, which pins both the field order and the entry order of the
 * JSON exactly.
 */
package com.pridedor.core.filter;

import com.pridedor.testing.StandInHost;
import org.junit.ClassRule;
import org.junit.Test;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertEquals;

public class FilterResourceTest {

    private static final String MY_OPEN_ISSUES =
            "{\"id\":\"10300\",\"name\":\"My open issues\",\"jql\":\"assignee = currentUser() AND resolution = Unresolved\",\"favourite\":true}";
    private static final String TEST_ISSUES = "{\"id\":\"10301\",\"name\":\"Test project issues\",\"jql\":\"project = TEST\",\"favourite\":false}";

    @ClassRule
    public static final StandInHost host = new StandInHost();

    @Test
    public void getsFiltersByIdMarkingTheUsersFavourites() throws Exception {
        // Results follow the order of the ids asked for, 10301 before 10300, not numeric order.
        assertEquals("[" + TEST_ISSUES + "," + MY_OPEN_ISSUES + "]", host.get(REST + "/filter?ids=10301&ids=10300", "jdoe").body);
        // 99999 does not exist and 10302 is not in this user's "my" list, and both are dropped
        // without an error.
        assertEquals("[" + TEST_ISSUES + "]", host.get(REST + "/filter?ids=10302&ids=99999&ids=10301", "jdoe").body);
    }

    @Test
    public void listsTheFiltersTheUserMayUseFavouritesFirst() throws Exception {
        // Favourites come first: for jdoe 10300 leads, for admin 10301 leads. The flag is per
        // user, so 10301 is false for jdoe and true for admin.
        assertEquals("[" + MY_OPEN_ISSUES + "," + TEST_ISSUES + "]", host.get(REST + "/filter/my", "jdoe").body);
        assertEquals("[{\"id\":\"10301\",\"name\":\"Test project issues\",\"jql\":\"project = TEST\",\"favourite\":true},"
                + "{\"id\":\"10302\",\"name\":\"Operations backlog\",\"jql\":\"project = OPS\",\"favourite\":false}]", host.get(REST + "/filter/my", "admin").body);
    }

    @Test
    public void keepsOnlyTheFavouritesWhenAsked() throws Exception {
        // With includeFavourites=true only jdoe's one favourite remains.
        assertEquals("[" + MY_OPEN_ISSUES + "]", host.get(REST + "/filter/my?includeFavourites=true", "jdoe").body);
    }
}
