/*
 * Hands out a template object for each kind of notification; forCustomTemplate covers
 * notifications whose subject and body are supplied as text.
 */
package com.pridedor.core.notifications;

public interface NotificationTemplateFactory {

    NotificationTemplate getApprovalSubmitTemplate();

    NotificationTemplate forApprovalApprove();

    NotificationTemplate forApprovalReject();

    NotificationTemplate forApprovalReopen();

    NotificationTemplate forPlannerRequest();

    NotificationTemplate forPlannerApprove();

    NotificationTemplate forPlannerReject();

    NotificationTemplate forScheduledReminder();

    NotificationTemplate forScheduledSummary();

    NotificationTemplate forCustomTemplate();
}
