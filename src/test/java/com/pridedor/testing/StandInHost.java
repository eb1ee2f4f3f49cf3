package com.pridedor.testing;

import com.atlassian.plugin.Plugin;
import com.pridedor.core.license.api.TempoLicenseInfo;
import com.pridedor.core.license.api.TempoLicenseProvider;
import com.pridedor.core.license.api.TempoLicenseProviderModuleDescriptor;
import com.pridedor.core.pluginInfo.PluginKey;
import com.pridedor.platform.api.user.TempoUser;
import org.junit.rules.ExternalResource;
import org.springframework.context.support.GenericApplicationContext;
import standin.JiraStandIn;
import standin.StandInPlugin;
import standin.StandInPluginAccessor;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Starts the stand-in Jira with the plugin (port 0, in-memory H2, analytics off) and calls it as its users do.
 * The users of stubs/jira-data.json have their name as password. As a {@code @ClassRule} (or {@code @Rule}) it starts
 * before the tests and stops after them.
 */
public final class StandInHost extends ExternalResource {

    /**
     * The REST base path of the plugin; tests add their resource path to it.
     */
    public static final String REST = "/rest/tempo-core/1";

    private final Consumer<GenericApplicationContext> beforeStart;
    private final HttpClient client = HttpClient.newHttpClient();
    private JiraStandIn jira;
    /**
     * startWithData replaces this before starting, as before() reads it.
     */
    private String data = "stubs/jira-data.json";

    public StandInHost() {
        // This sets a JVM-wide system property when the host starts. It is not reset when the host
        // stops.
        this(context -> System.setProperty("tempo.analytics.override.enabled", "false"));
    }

    /** Starts with analytics as the settings say, after the test's changes to the plugin's context. */
    public StandInHost(Consumer<GenericApplicationContext> beforeStart) {
        this.beforeStart = beforeStart;
    }

    @Override
    protected void before() throws Exception {
        Properties properties = new Properties();
        // Port 0 lets the host pick a free port; requests use its base URL.
        properties.setProperty("jira.port", "0");
        properties.setProperty("jira.data", data);
        jira = JiraStandIn.start(properties, beforeStart);
    }

    @Override
    protected void after() {
        jira.stop();
    }

    /** Starts a host that a test has to prepare first, with analytics as the settings say. */
    public static StandInHost start(Consumer<GenericApplicationContext> beforeStart) throws Exception {
        StandInHost host = new StandInHost(beforeStart);
        // Started without the rule, so the caller must call stop().
        host.before();
        return host;
    }

    /** Starts a host with other instance data than stubs/jira-data.json, analytics off. */
    public static StandInHost startWithData(Path data) throws Exception {
        StandInHost host = new StandInHost();
        host.data = data.toString();
        host.before();
        return host;
    }

    public void stop() {
        after();
    }

    public static final class Reply {
        public final int status;
        public final String body;
        public final HttpHeaders headers;

        Reply(int status, String body, HttpHeaders headers) {
            this.status = status;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            // Status and body in one string, as the assertions compare them, e.g. "200 true".
            return status + " " + body;
        }
    }

    /** Calls the host as the user (null: anonymous) with a JSON body (null: none). */
    public Reply call(String method, String path, String user, String json) throws Exception {
        return send(method, path, user, json, "application/json");
    }

    /** Posts a form (name=value&amp;...) to a page as the user. */
    public Reply postForm(String path, String user, String form) throws Exception {
        return send("POST", path, user, form, "application/x-www-form-urlencoded");
    }

    private Reply send(String method, String path, String user, String body, String contentType) throws Exception {
        // A null body sends none. JSON is asked for even on form posts, whose pages answer in
        // HTML.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(jira.getBaseUrl() + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", contentType)
                .header("Accept", "application/json");
        if (user != null) {
            // Basic auth with the password equal to the user name, as the stub data holds.
            String credentials = user + ":" + user;
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        // An error status does not throw; it is returned in the reply for the test to check.
        HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        return new Reply(response.statusCode(), response.body(), response.headers());
    }

    public Reply get(String path, String user) throws Exception {
        return call("GET", path, user, null);
    }

    /** A component of the plugin, as another plugin gets it. */
    public <T> T component(Class<T> type) {
        // A bean taken from the plugin's own Spring context.
        return jira.getPluginContext().getBean(type);
    }

    /** Calls the plugin as another plugin's code does inside the user's request. */
    public <T> T callAs(String user, Supplier<T> call) {
        return jira.callAs(user, call);
    }

    /** Installs another plugin, as only a test does. */
    public void install(Plugin plugin) {
        plugins().install(plugin);
    }

    public StandInPluginAccessor plugins() {
        return jira.getPluginAccessor();
    }

    /** Installs Tempo Timesheets with a valid or invalid licence, as only a test does. */
    public void installTimesheets(boolean licenceValid) {
        TempoLicenseProviderModuleDescriptor descriptor = new TempoLicenseProviderModuleDescriptor(new TempoLicenseProvider() {
            @Override
            public boolean isLicenseValid() {
                return licenceValid;
            }

            @Override
            public TempoLicenseInfo getLicenseInfo() {
                // The licence info is null, and only the validity flag is set by the test.
                return null;
            }

            @Override
            public Optional<Integer> getDaysUntilDataCenterPluginWillStopWorking() {
                return Optional.of(12);
            }

            @Override
            public boolean showTempoMenu(TempoUser user) {
                return true;
            }
        });
        // Initialised with the plugin key before the plugin holding it is installed.
        descriptor.init(PluginKey.TIMESHEETS, "tempo-license-provider");
        install(new StandInPlugin(PluginKey.TIMESHEETS, "Tempo Timesheets", "10.0.0").withModule(descriptor));
    }

    /** Uninstalls Tempo Timesheets when a test installed it. */
    public void uninstallTimesheets() {
        // Checked first, so an @After works for tests that never installed it.
        if (plugins().getPlugin(PluginKey.TIMESHEETS) != null) {
            plugins().uninstall(PluginKey.TIMESHEETS);
        }
    }
}
