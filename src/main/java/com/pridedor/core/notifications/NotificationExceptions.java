/*
 * Builds the notification error types; each method creates an exception whose message names the
 * template, but does not throw it. Callers throw the result from methods with no throws clause, so
 * NotificationException is unchecked.
 */
package com.pridedor.core.notifications;

import com.pridedor.platform.api.notifications.NotificationException;

public class NotificationExceptions {

    public static NotificationException templateProcessing(String template, String exceptionMessage) {
        return new NotificationException("IO Error processing template " + template + ": " + exceptionMessage);
    }

    public static RuntimeException unsupportedEngine() {
        return new RuntimeException("This engine type is not supported");
    }

    public static NotificationException templateNotFound(String templateFilePath) {
        return new NotificationException("Template not found: " + templateFilePath + ".");
    }

    public static NotificationException templateRendering(String templateName) {
        return new NotificationException("Template " + templateName + " found but could not be rendered.");
    }
}
