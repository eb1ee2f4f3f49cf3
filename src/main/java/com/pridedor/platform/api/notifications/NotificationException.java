/*
 * Unchecked exception that carries only a message.
 */
package com.pridedor.platform.api.notifications;

public class NotificationException extends RuntimeException {

    public NotificationException(String message) {
        super(message);
    }
}
