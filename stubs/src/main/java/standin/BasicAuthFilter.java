// Stand-in Jira's HTTP Basic authentication: sets the logged-in user of the request from the instance data; a
// wrong name or password answers 401, and so does a REST request without a logged-in user (no resource of the plugin is
// anonymous-allowed). Also sets the executing request. The stand-in's pages authenticate the same way (begin, end), where
// no header means anonymous.
package standin;

import com.atlassian.jira.security.JiraAuthenticationContextImpl;
import com.atlassian.jira.web.ExecutingHttpRequest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.Priority;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

@PreMatching
@Priority(Priorities.AUTHENTICATION)
public class BasicAuthFilter implements ContainerRequestFilter, ContainerResponseFilter {
    private final StandInJira jira;

    BasicAuthFilter(StandInJira jira) {
        this.jira = jira;
    }

    @Override
    public void filter(ContainerRequestContext request) {
        if (!begin(jira, request.getHeaderString(HttpHeaders.AUTHORIZATION), StandInHttpRequest.create())
                || StandInAuthenticationContext.USER.get() == null) {
            request.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
        }
    }

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        end();
    }

    /** Begins serving the request as the user of the Authorization header; false when its name or password is wrong. */
    static boolean begin(StandInJira jira, String header, HttpServletRequest request) {
        JiraAuthenticationContextImpl.startRequest();
        StandInAuthenticationContext.setUser(null);
        ExecutingHttpRequest.set(request);
        if (header == null || !header.startsWith("Basic ")) {
            return true;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        StandInUser user = credentials.length == 2 ? jira.authenticate(credentials[0], credentials[1]) : null;
        StandInAuthenticationContext.setUser(user);
        return user != null;
    }

    static void end() {
        StandInAuthenticationContext.setUser(null);
        JiraAuthenticationContextImpl.clearRequestCache();
        ExecutingHttpRequest.clear();
    }
}
