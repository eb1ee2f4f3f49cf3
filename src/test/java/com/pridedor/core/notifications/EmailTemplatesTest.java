/*
 * Builds TempoEmailNotification objects from templates that NotificationTemplateFactory hands out,
 * addressed to jdoe as UserRepository returns him, and checks what they render. The first test
 * checks the recipient, subject, body and logo URL of one template, then smoke-tests each
 * remaining template for a paragraph. The second test switches the global rendering engine to
 * Velocity and restores Thymeleaf in a finally block. Factory, user and settings are shared by the
 * class, so an engine left switched would change renderings in the other test.
 */
package com.pridedor.core.notifications;

import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserRepository;
import com.pridedor.testing.StandInHost;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The e-mail templates as another Tempo plugin gets them through the plugin's context.
 */
public class EmailTemplatesTest {

    @ClassRule
    public static final StandInHost host = new StandInHost();
    /**
     * Set once in prepare and read by both tests; the user also supplies the recipient address and
     * the user key of each mail.
     */
    private static NotificationTemplateFactory factory;
    private static TempoUser jdoe;

    @BeforeClass
    public static void prepare() throws Exception {
        factory = host.component(NotificationTemplateFactory.class);
        jdoe = host.component(UserRepository.class).getUserByName("jdoe");
    }


    @Test
    public void rendersEachTemplateWithThymeleafInsideTheLayout() {
        TempoEmailNotification mail = new TempoEmailNotification(factory.getApprovalSubmitTemplate(),
                Collections.singletonMap("locale", Locale.GERMAN), jdoe);

        assertEquals("jdoe@example.com", mail.getToAddress());
        assertEquals("jdoe", mail.getUserKey());
        assertEquals("Tempo: a timesheet was submitted for approval", mail.getSubject().trim());
        assertTrue(mail.getContentHtml(), mail.getContentHtml().contains("<p>A timesheet was submitted for your approval.</p>"));
        // The logo is referenced by an absolute URL, built from the host's base URL and the
        // plugin's download-resources path, rather than by a relative path.
        assertTrue(mail.getContentHtml(), mail.getContentHtml().contains(
                "src=\"http://localhost:2990/jira/download/resources/com.pridedor.tempo-core:email-notification-resources/tempo-logo-text.png\""));
        // Each template below is rendered with an empty model; its key name labels the assertion,
        // so a failure shows which template lacked a paragraph.
        for (NotificationTemplate template : new NotificationTemplate[] {factory.forApprovalApprove(), factory.forApprovalReject(),
                factory.forApprovalReopen(), factory.forPlannerRequest(), factory.forPlannerApprove(), factory.forPlannerReject(),
                factory.forScheduledReminder(), factory.forScheduledSummary()}) {
            assertTrue(template.getKey().name(), new TempoEmailNotification(template, Collections.emptyMap(), jdoe).getContentHtml().contains("<p>"));
        }
    }

    @Test
    public void rendersWithVelocityWhenTheSettingsSaySo() {
        host.component(GlobalConfigurationService.class).setNotificationRenderingEngine(NotificationRenderingEngine.VELOCITY.getValue());
        try {
            TempoEmailNotification mail = new TempoEmailNotification(factory.forScheduledReminder(), Collections.emptyMap(), jdoe);

            assertEquals("Tempo: reminder to submit your timesheet", mail.getSubject().trim());
            assertEquals("<html><body><p>Please submit your timesheet for the period.</p></body></html>", mail.getContentHtml().trim());
        } finally {
            // Runs even when an assertion above fails, so later renderings in the class go back to
            // Thymeleaf.
            host.component(GlobalConfigurationService.class).setNotificationRenderingEngine(NotificationRenderingEngine.THYMELEAF.getValue());
        }
    }
}
