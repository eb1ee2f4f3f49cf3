/*
 * Renderer factory that passes the platform TemplateRenderer into its Velocity renderer, so
 * Velocity output goes through the host's template service. Thymeleaf renderers get the app
 * config.
 */
package com.pridedor.core.notifications;

import static com.pridedor.core.notifications.NotificationRenderingEngine.THYMELEAF;

import com.atlassian.templaterenderer.TemplateRenderer;

public class NotificationRendererFactoryP2 implements NotificationRendererFactory {

    private final NotificationAppConfig notificationAppConfig;
    private final TemplateRenderer templateRenderer;

    public NotificationRendererFactoryP2(NotificationAppConfig notificationAppConfig, TemplateRenderer templateRenderer) {
        this.notificationAppConfig = notificationAppConfig;
        this.templateRenderer = templateRenderer;
    }

    @Override
    public NotificationRenderer create(NotificationRenderingEngine engine) {
        // A new renderer is built on every call. Any engine other than THYMELEAF, null included,
        // yields Velocity.
        return engine == THYMELEAF
                ? new ThymeleafRenderer(notificationAppConfig)
                : new VelocityRendererP2(templateRenderer);
    }

}
