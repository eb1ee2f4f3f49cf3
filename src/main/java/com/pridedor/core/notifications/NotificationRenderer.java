package com.pridedor.core.notifications;

import com.pridedor.platform.api.notifications.NotificationException;

import java.util.Map;

/**
 * Velocity renderers prefix the path with templates/email/, while ThymeleafRenderer passes it to
 * its own template engine.
 */
public interface NotificationRenderer {

    /**
     * @param template name or full path to render
     * @param context  with variables
     * @return processed template
     * @throws NotificationException if something unexpected happened
     */
    String renderTemplate(String template, Map<String, Object> context) throws NotificationException;

}
