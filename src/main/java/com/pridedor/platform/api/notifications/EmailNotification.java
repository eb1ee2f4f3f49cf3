package com.pridedor.platform.api.notifications;

/**
 * An e-mail to one user, ready to send.
 */
public interface EmailNotification {

    String getToAddress();

    String getSubject();

    String getContentHtml();

    String getUserKey();
}
