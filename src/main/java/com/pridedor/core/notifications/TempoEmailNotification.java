/*
 * Email notification built from a NotificationTemplate and a recipient. For keys backed by
 * template files, the constructor renders the subject and HTML body once; the getters then only
 * return them. For custom notifications the caller supplies both as text. The address and user key
 * are read from the recipient on each call.
 */
package com.pridedor.core.notifications;

import com.pridedor.platform.api.notifications.EmailNotification;
import com.pridedor.platform.api.user.TempoUser;

import java.util.Map;

public class TempoEmailNotification implements EmailNotification {

    private NotificationTemplate notificationTemplate;
    private String contentHtml;
    private String subject;
    private TempoUser recipient;

    public TempoEmailNotification(NotificationTemplateFactory factory, String subject, String contentHtml, TempoUser recipient) {
        // The custom template is kept only so getNotificationTemplate can report it; this class
        // never calls its renderer.
        this.notificationTemplate = factory.forCustomTemplate();
        this.subject = subject;
        this.contentHtml = contentHtml;
        this.recipient = recipient;
    }

    public TempoEmailNotification(NotificationTemplate notificationTemplate, Map<String, Object> variables, TempoUser recipient) {
        this.notificationTemplate = notificationTemplate;
        this.recipient = recipient;

        // A custom template passed here leaves the subject and body null, since it has no files to
        // render.
        if (!notificationTemplate.getKey().equals(NotificationKeyType.CUSTOM_NOTIFICATION)) {
            this.subject = notificationTemplate.renderSubject(variables);
            this.contentHtml = notificationTemplate.renderHtmlBody(variables);
        }

    }

    public NotificationTemplate getNotificationTemplate() {
        return notificationTemplate;
    }

    @Override
    public String getToAddress() {
        return recipient.getEmail();
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getContentHtml() {
        return contentHtml;
    }

    @Override
    public String getUserKey() {
        return recipient.getKey();
    }
}
