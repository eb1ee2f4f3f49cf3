package com.pridedor.core.notifications;

/**
 * App specific values used when rendering notifications.
 */
public interface NotificationAppConfig
{
    /**
     * URL of the footer logo image, exposed to Thymeleaf templates as footerLogoUrl.
     */
    String footerLogoUrl();
}
