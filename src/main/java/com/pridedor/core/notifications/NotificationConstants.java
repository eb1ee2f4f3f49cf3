/*
 * Holds the fixed strings shared by the notification code: context variable keys, template
 * folders, name patterns and suffixes, footer logo locations, and the base names of each
 * notification's subject and body templates.
 */
package com.pridedor.core.notifications;

interface NotificationConstants {

    String CONTEXT_KEY_LOCALE = "locale";

    String CONTEXT_KEY_TEMPLATE_NAME = "templateName";

    /**
     * Equals this package's path followed by EMAIL_TEMPLATES, which is where a class in this
     * package finds templates/email/ when it loads a resource by relative name.
     */
    String TEMPLATES_PREFIX = "com/pridedor/core/notifications/templates/email/";

    String EMAIL_TEMPLATES = "templates/email/";
    String SUBJECT_TEMPLATES = "subject/";
    String SUBJECT_TEMPLATES_PATTERN = SUBJECT_TEMPLATES + "*";
    String SUBJECT_TEMPLATES_SUFFIX = ".txt";

    String HTML_TEMPLATES = "html/";
    String HTML_TEMPLATES_PATTERN = HTML_TEMPLATES + "*";
    String HTML_TEMPLATES_SUFFIX = ".html";
    String HTML_TEMPLATE_LAYOUT = HTML_TEMPLATES + "layout";
    String EMAIL_TEMPLATE_ENCODING = "utf-8";

    String EMAIL_FOOTER_LOGO_KEY = "footerLogoUrl";
    String TEMPO_EMAIL_FOOTER_LOGO = "/io/static/img/tempo-email-footer-logo.png";
    String TEMPO_TEXT_LOGO = "tempo-logo-text.png";
    String MODULE_KEY = "email-notification-resources";
    /**
     * Joins the plugin key and MODULE_KEY with a colon, giving the complete module key.
     */
    String MODULE_COMPLETE_KEY = "com.pridedor.tempo-core" + ":" + MODULE_KEY;


    String TEMPLATE_APPROVAL_SUBMIT_SUBJECT = "timesheetSubject-submit";
    String TEMPLATE_APPROVAL_SUBMIT_BODY = "timesheetEventBody-submit";
    String TEMPLATE_APPROVAL_APPROVE_SUBJECT = "timesheetSubject-approve";
    String TEMPLATE_APPROVAL_APPROVE_BODY = "timesheetEventBody-approve";
    String TEMPLATE_APPROVAL_REJECT_SUBJECT = "timesheetSubject-reject";
    String TEMPLATE_APPROVAL_REJECT_BODY = "timesheetEventBody-reject";
    String TEMPLATE_APPROVAL_REOPEN_SUBJECT = "timesheetSubject-reopen";
    String TEMPLATE_APPROVAL_REOPEN_BODY = "timesheetEventBody-reopen";

    /**
     * All three planner cases share one subject and one body base name, so their emails differ
     * only through the variables supplied.
     */
    String TEMPLATE_PLANNER_REQUEST_SUBJECT = "planApprovalsSubject";
    String TEMPLATE_PLANNER_REQUEST_BODY = "planApprovalsBody";
    String TEMPLATE_PLANNER_APPROVE_SUBJECT = "planApprovalsSubject";
    String TEMPLATE_PLANNER_APPROVE_BODY = "planApprovalsBody";
    String TEMPLATE_PLANNER_REJECT_SUBJECT = "planApprovalsSubject";
    String TEMPLATE_PLANNER_REJECT_BODY = "planApprovalsBody";

    String TEMPLATE_SCHEDULED_SUMMARY_SUBJECT = "summaryEmailSubject";
    String TEMPLATE_SCHEDULED_SUMMARY_BODY = "summaryEmailBody";
    String TEMPLATE_SCHEDULED_REMINDER_SUBJECT = "reminderEmailSubject";
    String TEMPLATE_SCHEDULED_REMINDER_BODY = "reminderEmailBody";
}
