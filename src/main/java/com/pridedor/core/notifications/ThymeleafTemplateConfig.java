/*
 * Builds a Thymeleaf engine with two class-path resolvers, one for plain-text subjects and one for
 * HTML bodies. A template name goes to the resolver whose pattern it matches. The shared prefix
 * plus that resolver's suffix then make up the resource path.
 */
package com.pridedor.core.notifications;

import static com.pridedor.core.notifications.NotificationConstants.EMAIL_TEMPLATE_ENCODING;
import static com.pridedor.core.notifications.NotificationConstants.HTML_TEMPLATES_PATTERN;
import static com.pridedor.core.notifications.NotificationConstants.HTML_TEMPLATES_SUFFIX;
import static com.pridedor.core.notifications.NotificationConstants.SUBJECT_TEMPLATES_PATTERN;
import static com.pridedor.core.notifications.NotificationConstants.SUBJECT_TEMPLATES_SUFFIX;
import static com.pridedor.core.notifications.NotificationConstants.TEMPLATES_PREFIX;

import java.util.Collections;

import org.thymeleaf.TemplateEngine;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver;

/**
 * The Thymeleaf engine of the e-mail templates: text subjects and HTML bodies from the plugin's class path.
 */
public class ThymeleafTemplateConfig {

    public TemplateEngine emailTemplateEngine() {
        TemplateEngine templateEngine = new TemplateEngine();
        // Order 1 makes the engine ask the subject resolver first; a name that matches neither
        // pattern is not found.
        templateEngine.addTemplateResolver(templateResolver(1, SUBJECT_TEMPLATES_PATTERN, SUBJECT_TEMPLATES_SUFFIX, TemplateMode.TEXT));
        templateEngine.addTemplateResolver(templateResolver(2, HTML_TEMPLATES_PATTERN, HTML_TEMPLATES_SUFFIX, TemplateMode.HTML));
        return templateEngine;
    }

    private ClassLoaderTemplateResolver templateResolver(int order, String pattern, String suffix, TemplateMode templateMode) {
        // Uses this class's own loader, so templates are looked up on the plugin's class path.
        ClassLoaderTemplateResolver templateResolver = new ClassLoaderTemplateResolver(getClass().getClassLoader());
        templateResolver.setOrder(order);
        templateResolver.setResolvablePatterns(Collections.singleton(pattern));
        templateResolver.setPrefix(TEMPLATES_PREFIX);
        templateResolver.setSuffix(suffix);
        templateResolver.setTemplateMode(templateMode);
        templateResolver.setCharacterEncoding(EMAIL_TEMPLATE_ENCODING);
        // When the file is missing, the resolver passes the name on instead of returning a
        // template that would fail later.
        templateResolver.setCheckExistence(true);
        return templateResolver;
    }
}
