/*
 * Static helpers that prefix a template name with a folder from NotificationConstants, by plain
 * concatenation with no checks.
 */
package com.pridedor.core.notifications;

import static com.pridedor.core.notifications.NotificationConstants.EMAIL_TEMPLATES;
import static com.pridedor.core.notifications.NotificationConstants.HTML_TEMPLATES;
import static com.pridedor.core.notifications.NotificationConstants.SUBJECT_TEMPLATES;

public class NotificationUtils {

    public static String getEmailTemplatePath(String templateName) {
        // The Velocity renderers apply this last: "subject/x.vm" becomes
        // "templates/email/subject/x.vm", a path relative to the loading class's package.
        return EMAIL_TEMPLATES + templateName;
    }

    public static String getSubjectTemplatePath(String templateFile) {
        return SUBJECT_TEMPLATES + templateFile;
    }

    public static String getHtmlTemplatePath(String templateFile) {
        return HTML_TEMPLATES + templateFile;
    }

}
