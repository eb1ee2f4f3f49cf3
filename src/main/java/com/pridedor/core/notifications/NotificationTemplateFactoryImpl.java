/*
 * Builds NotificationTemplate objects from the base names in NotificationConstants. Each named
 * factory method goes through getNotificationTemplate, which turns both base names into file names
 * for the configured engine and attaches a new renderer from the renderer factory. The engine is
 * read from the global configuration on each lookup and is not cached, so a changed setting
 * applies to the next template built. Building one template reads the setting three times.
 */
package com.pridedor.core.notifications;

import static com.pridedor.core.notifications.NotificationConstants.*;

import com.pridedor.core.global.configuration.services.GlobalConfigurationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NotificationTemplateFactoryImpl implements NotificationTemplateFactory {

    private final GlobalConfigurationService globalConfigurationService;
    private final NotificationRendererFactory notificationRendererFactory;

    @Autowired
    public NotificationTemplateFactoryImpl(GlobalConfigurationService globalConfigurationService, NotificationRendererFactory notificationRendererFactory) {
        this.globalConfigurationService = globalConfigurationService;
        this.notificationRendererFactory = notificationRendererFactory;
    }

    @Override
    public NotificationTemplate getApprovalSubmitTemplate() {
        return getNotificationTemplate(NotificationKeyType.TIMESHEET_SUBMIT, TEMPLATE_APPROVAL_SUBMIT_SUBJECT, TEMPLATE_APPROVAL_SUBMIT_BODY);
    }

    @Override
    public NotificationTemplate forApprovalApprove() {
        return getNotificationTemplate(NotificationKeyType.TIMESHEET_APPROVE, TEMPLATE_APPROVAL_APPROVE_SUBJECT, TEMPLATE_APPROVAL_APPROVE_BODY);
    }

    @Override
    public NotificationTemplate forApprovalReject() {
        return getNotificationTemplate(NotificationKeyType.TIMESHEET_REJECT, TEMPLATE_APPROVAL_REJECT_SUBJECT, TEMPLATE_APPROVAL_REJECT_BODY);
    }

    @Override
    public NotificationTemplate forApprovalReopen() {
        return getNotificationTemplate(NotificationKeyType.TIMESHEET_REOPEN, TEMPLATE_APPROVAL_REOPEN_SUBJECT, TEMPLATE_APPROVAL_REOPEN_BODY);
    }


    @Override
    public NotificationTemplate forPlannerRequest() {
        return getNotificationTemplate(NotificationKeyType.PLANNER_REQUEST, TEMPLATE_PLANNER_REQUEST_SUBJECT, TEMPLATE_PLANNER_REQUEST_BODY);
    }

    @Override
    public NotificationTemplate forPlannerApprove() {
        return getNotificationTemplate(NotificationKeyType.PLANNER_APPROVE, TEMPLATE_PLANNER_APPROVE_SUBJECT, TEMPLATE_PLANNER_APPROVE_BODY);
    }

    @Override
    public NotificationTemplate forPlannerReject() {
        return getNotificationTemplate(NotificationKeyType.PLANNER_REJECT, TEMPLATE_PLANNER_REJECT_SUBJECT, TEMPLATE_PLANNER_REJECT_BODY);
    }


    @Override
    public NotificationTemplate forScheduledSummary() {
        return getNotificationTemplate(NotificationKeyType.SCHEDULED_SUMMARY, TEMPLATE_SCHEDULED_SUMMARY_SUBJECT, TEMPLATE_SCHEDULED_SUMMARY_BODY);
    }

    /**
     * Creates a new renderer on each call, matching whichever engine the configuration names at
     * that moment.
     */
    private NotificationRenderer withRenderer() {
        return notificationRendererFactory.create(getNotificationRenderingEngine());
    }

    @Override
    public NotificationTemplate forScheduledReminder() {
        return getNotificationTemplate(NotificationKeyType.SCHEDULED_REMINDER, TEMPLATE_SCHEDULED_REMINDER_SUBJECT, TEMPLATE_SCHEDULED_REMINDER_BODY);
    }

    @Override
    public NotificationTemplate forCustomTemplate() {
        // Custom templates get a renderer but no file names, because their subject and body arrive
        // as text.
        return new NotificationTemplate(NotificationKeyType.CUSTOM_NOTIFICATION, withRenderer());
    }

    /**
     * Example with VELOCITY configured: forApprovalApprove yields subject
     * "timesheetSubject-approve.vm" and body "timesheetEventBody-approve.vm". With THYMELEAF the
     * names stay bare, as "timesheetSubject-approve" and "timesheetEventBody-approve".
     */
    private NotificationTemplate getNotificationTemplate(NotificationKeyType key, String subjectTemplate, String bodyTemplate) {
        return new NotificationTemplate(key,
                buildTemplatePath(subjectTemplate),
                buildTemplatePath(bodyTemplate), withRenderer());
    }

    /**
     * Only the file name is built here; NotificationTemplate adds the folder later, and the
     * Velocity renderers add the email root.
     */
    private String buildTemplatePath(String name) {
        StringBuilder templatePathBuilder = new StringBuilder();
        templatePathBuilder.append(name);
        NotificationRenderingEngine renderingEngine = getNotificationRenderingEngine();
        // The case-insensitive name comparison matches only when the engine is VELOCITY, so
        // Thymeleaf names get no suffix here.
        if (NotificationRenderingEngine.VELOCITY.name().equalsIgnoreCase(renderingEngine.name())) {
            templatePathBuilder.append(".vm");
        }
        return templatePathBuilder.toString();
    }

    /**
     * Delegates to the global configuration service on every call; this class caches nothing.
     */
    private NotificationRenderingEngine getNotificationRenderingEngine() {
        return globalConfigurationService.getNotificationRenderingEngine();
    }

}
