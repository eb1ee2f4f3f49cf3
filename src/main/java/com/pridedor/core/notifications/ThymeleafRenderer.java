/*
 * Renders notification templates with Thymeleaf: the caller's variables go into a new context
 * along with the footer logo and locale, and the path's folder decides between layout and direct
 * processing. Each instance builds its own engine.
 */
package com.pridedor.core.notifications;

import static com.pridedor.core.notifications.NotificationConstants.HTML_TEMPLATES;
import static com.pridedor.core.notifications.NotificationConstants.HTML_TEMPLATE_LAYOUT;

import com.pridedor.platform.api.notifications.NotificationException;

import java.util.Locale;
import java.util.Map;

import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

public class ThymeleafRenderer implements NotificationRenderer {

    private final TemplateEngine templateEngine;

    private final NotificationAppConfig notificationAppConfig;

    public ThymeleafRenderer(NotificationAppConfig notificationAppConfig) {
        this.notificationAppConfig = notificationAppConfig;
        this.templateEngine = new ThymeleafTemplateConfig().emailTemplateEngine();
    }

    @Override
    public String renderTemplate(String templateFilePath, Map<String, Object> context) throws NotificationException {

        Context ctx = new Context();

        ctx.setVariables(context);

        // Set after the caller's variables, so this value replaces any "footerLogoUrl" the caller
        // passed.
        ctx.setVariable(NotificationConstants.EMAIL_FOOTER_LOGO_KEY, notificationAppConfig.footerLogoUrl());

        // Only a real Locale object is applied. A locale given as a String stays a plain variable,
        // and the context keeps its default locale.
        if (context.containsKey(NotificationConstants.CONTEXT_KEY_LOCALE) && (context.get(NotificationConstants.CONTEXT_KEY_LOCALE) instanceof Locale)) {
            ctx.setLocale((Locale) context.get(NotificationConstants.CONTEXT_KEY_LOCALE));
        }

        // HTML bodies are rendered inside the shared layout, which includes the named template
        if (templateFilePath.startsWith(HTML_TEMPLATES)) {
            // Overwrites any "templateName" the caller passed. For example,
            // "html/timesheetEventBody-submit" is stored here while "html/layout" is the template
            // processed.
            ctx.setVariable(NotificationConstants.CONTEXT_KEY_TEMPLATE_NAME, templateFilePath);
            return templateEngine.process(HTML_TEMPLATE_LAYOUT, ctx);
        } else {
            return templateEngine.process(templateFilePath, ctx);
        }
    }

}
