/*
 * Renderer factory for the cloud variant: Thymeleaf renderers share the app config given here,
 * while Velocity renderers need nothing injected.
 */
package com.pridedor.core.notifications;

import static com.pridedor.core.notifications.NotificationRenderingEngine.THYMELEAF;

public class NotificationRendererFactoryCloud implements NotificationRendererFactory {

    private NotificationAppConfig notificationAppConfig;

    public NotificationRendererFactoryCloud(NotificationAppConfig notificationAppConfig) {
        this.notificationAppConfig = notificationAppConfig;
    }

    @Override
    public NotificationRenderer create(NotificationRenderingEngine engine) {
        // Any engine other than THYMELEAF, null included, gets a Velocity renderer. Each call
        // returns a new instance.
        return engine == THYMELEAF
                ? new ThymeleafRenderer(notificationAppConfig)
                : new VelocityRendererCloud();
    }

}
