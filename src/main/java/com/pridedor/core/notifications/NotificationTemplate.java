/*
 * Pairs a notification key with its subject and body template files and the renderer to use.
 * renderSubject and renderHtmlBody prefix the stored name with the subject/ or html/ folder and
 * pass it to the renderer, which adds any further path.
 */
package com.pridedor.core.notifications;

import java.util.Map;

public class NotificationTemplate {

    private NotificationKeyType key;

    private String subjectTemplateFile;

    private String bodyTemplateFile;

    private final NotificationRenderer renderer;

    /**
     * Used for custom notifications, which carry their text directly; both file names stay null.
     */
    NotificationTemplate(NotificationKeyType key, NotificationRenderer renderer) {
        this.key = key;
        this.renderer = renderer;
    }

    public NotificationTemplate(NotificationKeyType key, String subjectTemplateFile, String bodyTemplateFile, NotificationRenderer renderer) {
        this.key = key;
        this.subjectTemplateFile = subjectTemplateFile;
        this.bodyTemplateFile = bodyTemplateFile;
        this.renderer = renderer;
    }

    public NotificationKeyType getKey() {
        return key;
    }

    public String getBodyTemplate() {
        return bodyTemplateFile;
    }

    public String getSubjectTemplate() {
        return subjectTemplateFile;
    }

    public String renderSubject(Map<String, Object> variables) {
        // Example: "timesheetSubject-submit.vm" becomes "subject/timesheetSubject-submit.vm"
        // before rendering.
        return render(NotificationUtils.getSubjectTemplatePath(subjectTemplateFile), variables);
    }

    public String renderHtmlBody(Map<String, Object> variables) {
        return render(NotificationUtils.getHtmlTemplatePath(bodyTemplateFile), variables);
    }

    private String render(String path, Map<String, Object> variables) {
        return renderer.renderTemplate(path, variables);
    }

}
