/*
 * Starts a local HTTP server that plays the Segment endpoint and builds a Segment Analytics client
 * pointed at it. The plugin's Segment service is registered into a StandInHost with that client,
 * so events posted to the analytics REST resource arrive as HTTP batches, and their text is
 * appended to received. Each test sends events, then calls awaitReceived, which flushes the client
 * and polls for a marker before the assertions run on all text collected so far. The override
 * property is cleared at start so analytics is on, and set back to false after the class.
 */
package com.pridedor.core.analytics;

import com.atlassian.jira.user.preferences.UserPreferencesManager;
import com.pridedor.core.analytics.segment.SegmentUserAnalyticsServerServiceImpl;
import com.pridedor.core.analytics.segment.SegmentUserAnalyticsService;
import com.pridedor.core.config.api.TempoCoreConfig;
import com.pridedor.core.pluginInfo.PluginKey;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.testing.StandInHost;
import com.segment.analytics.Analytics;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.StandInPlugin;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import static com.pridedor.testing.StandInHost.REST;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Analytics on: the Segment client of the plugin gets a local endpoint through its @VisibleForTesting constructor.
 */
public class AnalyticsTest {

    /**
     * StringBuffer is synchronized, so the server's handler threads can append while the test
     * thread reads. It is never reset, so later tests also see events sent by earlier ones.
     */
    private static final StringBuffer received = new StringBuffer();
    private static HttpServer segment;
    /**
     * The same client is used by the plugin's service and by awaitReceived, so a flush sends the
     * service's queued messages.
     */
    private static Analytics analytics;
    private static StandInHost host;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back when
        // building the endpoint.
        segment = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        segment.createContext("/", exchange -> {
            InputStream body = exchange.getRequestBody();
            // The client may gzip its batches; decompressing when the header says so keeps the
            // stored text searchable.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            received.append(IOUtils.toString(body, StandardCharsets.UTF_8));
            // A 200 reply with a success body lets the client treat each batch as delivered.
            byte[] reply = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        segment.start();
        analytics = Analytics.builder("test-write-key").endpoint("http://localhost:" + segment.getAddress().getPort()).build();
        // A leftover value of this property could turn analytics off for the whole class.
        System.clearProperty("tempo.analytics.override.enabled");
        // Registers a factory under the implementation's class name, so the host builds the
        // service with the local client and with beans from its own context.
        host = StandInHost.start(context -> context.registerBean(SegmentUserAnalyticsServerServiceImpl.class.getName(),
                SegmentUserAnalyticsService.class, () -> new SegmentUserAnalyticsServerServiceImpl(analytics,
                        context.getBean(UserAuthenticationContext.class), context.getBean(TempoCoreConfig.class),
                        context.getBean(UserPreferencesManager.class))));
    }

    @AfterClass
    public static void stop() {
        // Switching analytics off after the class keeps later test classes in the same JVM from
        // sending events.
        System.setProperty("tempo.analytics.override.enabled", "false");
        host.stop();
        segment.stop(0);
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 seconds), until the text appears. It returns
     * whatever has arrived even on timeout, so a failing assertion shows the received content.
     */
    private static String awaitReceived(String text) throws InterruptedException {
        analytics.flush();
        for (int i = 0; i < 100 && received.indexOf(text) < 0; i++) {
            Thread.sleep(100);
        }
        return received.toString();
    }

    @Test
    public void aTrackedEventGoesToSegmentWithTheUserAndInstanceTraits() throws Exception {
        host.call("POST", REST + "/analytics/track", "jdoe", "{\"event\":\"Opened timesheet\",\"type\":\"track\",\"properties\":{\"view\":\"week\"}}");

        String sent = awaitReceived("Opened timesheet");
        // A track event is expected to come with identify and group messages that carry the user
        // and instance traits.
        assertTrue(sent, sent.contains("\"type\":\"identify\""));
        assertTrue(sent, sent.contains("\"type\":\"group\""));
        assertTrue(sent, sent.contains("\"type\":\"track\""));
        assertTrue(sent, sent.contains("\"view\":\"week\""));
        assertTrue(sent, sent.contains("\"Core Version\":\"5.5.2\""));
        assertTrue(sent, sent.contains("\"Top Level Domain\":\"com\""));
        assertTrue(sent, sent.contains("\"Timesheets Availability\":\"Not Installed\""));
    }

    @Test
    public void aScreenEventIsSentAsAScreenMessage() throws Exception {
        host.call("POST", REST + "/analytics/track", "jdoe", "{\"event\":\"Timesheet page\",\"type\":\"screen\"}");

        String sent = awaitReceived("Timesheet page");
        assertTrue(sent, sent.contains("\"type\":\"screen\""));
    }

    @Test
    public void nothingIsSentWhileTheSwitchTurnsAnalyticsOffOrForAnInvalidEvent() throws Exception {
        // While the property is false, the event must be dropped. After it is cleared, an event of
        // type "click" must still be refused.
        System.setProperty("tempo.analytics.override.enabled", "false");
        host.call("POST", REST + "/analytics/track", "jdoe", "{\"event\":\"While off\"}");
        System.clearProperty("tempo.analytics.override.enabled");
        host.call("POST", REST + "/analytics/track", "jdoe", "{\"event\":\"Bad type\",\"type\":\"click\"}");
        // Sent without a type and still delivered. Waiting for it gives the two earlier events
        // time to arrive before their absence is checked.
        host.call("POST", REST + "/analytics/track", "jdoe", "{\"event\":\"Back on\"}");

        String sent = awaitReceived("Back on");
        assertFalse(sent, sent.contains("While off"));
        assertFalse(sent, sent.contains("Bad type"));
    }

    @Test
    public void enablingDisablingAndUninstallingATempoPluginIsTracked() throws Exception {
        // Installing, disabling and uninstalling the Planner key is each expected to produce an
        // event. The unrelated plugin installed afterwards must not be tracked.
        host.install(new StandInPlugin(PluginKey.PLANNER, "Tempo Planner", "8.1.0"));
        host.plugins().disable(PluginKey.PLANNER);
        host.plugins().uninstall(PluginKey.PLANNER);
        host.install(new StandInPlugin("com.example.other", "Other", "1.0"));

        // The uninstall is the last Planner event sent, so waiting for it covers the enable and
        // disable events too.
        String sent = awaitReceived("Uninstalled Planner");
        assertTrue(sent, sent.contains("Enabled Planner"));
        assertTrue(sent, sent.contains("Disabled Planner"));
        assertTrue(sent, sent.contains("\"Planner Version\":\"8.1.0\""));
        assertTrue(sent, sent.contains("\"DBMS Name\":\"H2\""));
        assertTrue(sent, sent.contains("\"Max Days Users Can Log Future Work\":90"));
        assertFalse(sent, sent.contains("Enabled Other"));
    }

    @Test
    public void aJiraAdministratorTurnsAnalyticsOffAndOnAgain() throws Exception {
        // Opting out and back in through the config resource is expected to send the opt-out trait
        // as true and then false. The event tracked in between must never arrive.
        host.call("POST", REST + "/config/analytics/false", "admin", null);
        host.call("POST", REST + "/analytics/track", "jdoe", "{\"event\":\"Opted out\"}");
        host.call("POST", REST + "/config/analytics/true", "admin", null);
        host.call("POST", REST + "/analytics/track", "jdoe", "{\"event\":\"Opted in\"}");

        String sent = awaitReceived("Opted in");
        assertTrue(sent, sent.contains("\"opt-out\":true"));
        assertTrue(sent, sent.contains("\"opt-out\":false"));
        assertFalse(sent, sent.contains("Opted out"));
    }
}
