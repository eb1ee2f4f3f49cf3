/*
 * Velocity rendering through the platform's TemplateRenderer: the template text is read here from
 * the classpath as UTF-8 and handed over as a string fragment.
 */
package com.pridedor.core.notifications;

import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class VelocityRendererP2 implements NotificationRenderer {

    private final TemplateRenderer renderer;

    public VelocityRendererP2(TemplateRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public String renderTemplate(String template, Map<String, Object> context) {
        try (InputStream input = getClass().getResourceAsStream(NotificationUtils.getEmailTemplatePath(template))) {
            String templateContent = IOUtils.toString(input, NotificationConstants.EMAIL_TEMPLATE_ENCODING);
            return renderer.renderFragment(templateContent, context);
        } catch (Exception e) {
            // Any exception from reading or rendering is wrapped as a templateProcessing error
            // that carries the cause's message. The original exception is not attached.
            throw NotificationExceptions.templateProcessing(template, e.getMessage());
        }
    }
}
