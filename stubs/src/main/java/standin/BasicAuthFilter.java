// Stand-in Jira's HTTP Basic authentication: sets the logged-in user of the request from the instance data; a
// wrong name or password answers 401, no header means anonymous. Also sets the executing request.
package standin;

import com.atlassian.jira.security.JiraAuthenticationContextImpl;
import com.atlassian.jira.web.ExecutingHttpRequest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.Priority;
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
        JiraAuthenticationContextImpl.startRequest();
        StandInAuthenticationContext.setUser(null);
        ExecutingHttpRequest.set(StandInHttpRequest.create());
        String header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
        if (header == null || !header.startsWith("Basic ")) {
            return;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        StandInUser user = credentials.length == 2 ? jira.authenticate(credentials[0], credentials[1]) : null;
        if (user == null) {
            request.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
            return;
        }
        StandInAuthenticationContext.setUser(user);
    }

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        StandInAuthenticationContext.setUser(null);
        JiraAuthenticationContextImpl.clearRequestCache();
        ExecutingHttpRequest.clear();
    }
}
