// Stand-in Jira's pages, with HTTP Basic authentication as for REST. The plugin's webwork actions at
// /jira/secure/<Alias>.jspa (execute) and /jira/secure/<Alias>!<command>.jspa (do<Command>): the plugin's Spring context
// makes the action for each request, the request parameters go through its setters, and the view it answers is
// rendered by Velocity with $action, $i18n and $req; a view the descriptor doesn't map gets a host page saying so.
// Jira's own pages show the plugin's web fragments: the administration menu (/jira/secure/admin, for Jira
// administrators), a project's settings tabs (/jira/plugins/servlet/project-config/<KEY>) and an issue's web panels
// (/jira/browse/<KEY>). Every page has Jira's header: the top navigation bar, the header panels (banners) and the web
// resources the page requires. XSRF tokens are not checked.
package standin;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.plugin.webfragment.model.SimpleLink;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.web.model.WebPanel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

class StandInPages implements HttpHandler {
    private static final Pattern ACTION = Pattern.compile("/jira/secure/(\\w+)(?:!(\\w+))?\\.jspa");
    private static final Pattern PROJECT_SETTINGS = Pattern.compile("/jira/plugins/servlet/project-config/(\\w+)");
    private static final Pattern ISSUE = Pattern.compile("/jira/browse/(\\w+-\\d+)");
    private final StandInJira jira;
    private final StandInIssues issues;
    private final PluginDescriptor descriptor;
    private final AutowireCapableBeanFactory factory;
    private final JiraAuthenticationContext authenticationContext;
    private final StandInWebFragments webFragments;
    private final StandInWebResources webResources;
    private final VelocityTemplateRenderer velocity;

    StandInPages(StandInJira jira, StandInIssues issues, PluginDescriptor descriptor, AutowireCapableBeanFactory factory,
                 JiraAuthenticationContext authenticationContext, StandInWebFragments webFragments,
                 StandInWebResources webResources, VelocityTemplateRenderer velocity) {
        this.jira = jira;
        this.issues = issues;
        this.descriptor = descriptor;
        this.factory = factory;
        this.authenticationContext = authenticationContext;
        this.webFragments = webFragments;
        this.webResources = webResources;
        this.velocity = velocity;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> parameters = parameters(exchange);
        HttpServletRequest request = StandInHttpRequest.create(parameters);
        try {
            if (!BasicAuthFilter.begin(jira, exchange.getRequestHeaders().getFirst("Authorization"), request)) {
                send(exchange, 401, "");
                return;
            }
            Map<String, Object> context = new HashMap<>();
            context.put("user", authenticationContext.getLoggedInUser());
            context.put("helper", new JiraHelper(request));
            context.put("i18n", authenticationContext.getI18nHelper());
            String body = body(exchange.getRequestURI().getPath(), parameters, request, context);
            send(exchange, body == null ? 404 : 200, page(body == null ? "<h1>Not found</h1>" : body, context));
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            send(exchange, 500, "<h1>Error</h1><pre>" + StringEscapeUtils.escapeHtml(String.valueOf(cause)) + "</pre>");
        } finally {
            StandInWebResources.forget();
            BasicAuthFilter.end();
        }
    }

    private String body(String path, Map<String, List<String>> parameters, HttpServletRequest request, Map<String, Object> context)
            throws Exception {
        ApplicationUser user = (ApplicationUser) context.get("user");
        Matcher matcher = ACTION.matcher(path);
        if (matcher.matches() && descriptor.actions.containsKey(matcher.group(1))) {
            return action(descriptor.actions.get(matcher.group(1)), matcher.group(2), parameters, request, context);
        }
        if (path.equals("/jira/secure/admin")) {
            if (!jira.hasPermission(GlobalPermissionKey.ADMINISTER, user)) {
                return hostPage("permissionviolation");
            }
            StringBuilder menu = new StringBuilder("<h1>Administration</h1>");
            for (StandInWebFragment.Section section : webFragments.getDisplayableSections("admin_plugins_menu", context)) {
                menu.append("<h2>").append(text(section.getWebLabel().getKey(), context)).append("</h2>")
                        .append(links("admin_plugins_menu/" + section.getKey(), context));
            }
            return menu.toString();
        }
        matcher = PROJECT_SETTINGS.matcher(path);
        Project project = matcher.matches() ? issues.getProjectObjByKey(matcher.group(1)) : null;
        // Any user who can reach this path gets the settings page, even without project
        // administration rights, whereas Jira refuses such users.
        if (project != null) {
            context.put("helper", new JiraHelper(request, project, new HashMap<>(Map.of("projectKey", project.getKey()))));
            return "<h1>" + escape(project.getName()) + "</h1>" + links("atl.jira.proj.config/projectgroup4", context);
        }
        matcher = ISSUE.matcher(path);
        Issue issue = matcher.matches() ? issues.getIssueObject(matcher.group(1)) : null;
        if (issue == null) {
            return null;
        }
        if (!issues.hasPermission(new ProjectPermissionKey("BROWSE_PROJECTS"), issue, user)) {
            return hostPage("permissionviolation");
        }
        context.put("helper", new JiraHelper(request, issue.getProjectObject(), new HashMap<>(Map.of("issue", issue))));
        return "<h1>" + issue.getKey() + " " + escape(issue.getSummary()) + "</h1>" + panels("atl.jira.view.issue.right.context", context);
    }

    private String action(PluginDescriptor.Action action, String command, Map<String, List<String>> parameters,
                          HttpServletRequest request, Map<String, Object> context) throws Exception {
        Object instance = factory.createBean(Class.forName(action.className), AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
        for (Method method : instance.getClass().getMethods()) {
            String name = method.getName();
            // Only setters that take one String or one String[] are given parameter values, and a
            // setter of any other type, such as long, is skipped, whereas webwork converts the
            // text to that type.
            List<String> values = name.startsWith("set") && method.getParameterCount() == 1 ? parameters.get(StringUtils.uncapitalize(name.substring(3))) : null;
            if (values != null && method.getParameterTypes()[0] == String.class) {
                method.invoke(instance, values.get(0));
            } else if (values != null && method.getParameterTypes()[0] == String[].class) {
                method.invoke(instance, (Object) values.toArray(new String[0]));
            }
        }
        String view = (String) instance.getClass().getMethod(command == null ? "execute" : "do" + StringUtils.capitalize(command)).invoke(instance);
        String template = action.views.get(view);
        if (template == null) {
            return hostPage(view);
        }
        // Templates see only $action, $i18n and $req here, whereas Jira puts more objects, such as
        // $textutils, into an action's Velocity context.
        return velocity.render(template, Map.of("action", instance, "i18n", context.get("i18n"), "req", request));
    }

    private static String hostPage(String view) {
        return "<h1>" + escape(view) + "</h1><p>The page answered \"" + escape(view) + "\", a view the plugin doesn't have: this is the stand-in Jira's page for it.</p>";
    }

    /** The page with Jira's header: the web resources, the top navigation bar and the header panels. */
    private String page(String body, Map<String, Object> context) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Stand-in Jira</title>\n" + webResources.tags(context)
                + "</head><body>\n<nav>" + links("system.top.navigation.bar", context) + "</nav>\n"
                + panels("atl.header", context) + body + "\n</body></html>\n";
    }

    private String links(String section, Map<String, Object> context) {
        StringBuilder links = new StringBuilder("<ul>");
        for (SimpleLink link : webFragments.getLinksForSection(section, (ApplicationUser) context.get("user"), (JiraHelper) context.get("helper"))) {
            links.append("<li><a id=\"").append(link.getId()).append("\" href=\"").append(escape(link.getUrl())).append("\">")
                    .append(escape(link.getLabel())).append("</a></li>");
        }
        return links.append("</ul>").toString();
    }

    private String panels(String location, Map<String, Object> context) {
        StringBuilder panels = new StringBuilder();
        for (WebPanel panel : webFragments.getDisplayableWebPanels(location, context)) {
            panels.append(panel.getHtml(context)).append("\n");
        }
        return panels.toString();
    }

    private static String text(String key, Map<String, Object> context) {
        return escape(((I18nHelper) context.get("i18n")).getText(key));
    }

    private static String escape(String text) {
        return StringEscapeUtils.escapeHtml(text);
    }

    /** The query's and the form's parameters. */
    private static Map<String, List<String>> parameters(HttpExchange exchange) throws IOException {
        Map<String, List<String>> parameters = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        // The body is read as a url-encoded form whatever the method or content type, whereas a
        // servlet container parses form parameters only for such a POST.
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            if (!pair.isEmpty()) {
                String[] nameAndValue = pair.split("=", 2);
                parameters.computeIfAbsent(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8), name -> new ArrayList<>())
                        .add(nameAndValue.length == 2 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return parameters;
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
