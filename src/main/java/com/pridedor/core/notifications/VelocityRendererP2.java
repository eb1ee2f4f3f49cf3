package com.pridedor.core.notifications;

import com.atlassian.templaterenderer.TemplateRenderer;

import java.util.Map;

import org.apache.commons.io.IOUtils;

public class VelocityRendererP2 implements NotificationRenderer {

    private final TemplateRenderer renderer;

    public VelocityRendererP2(TemplateRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public String renderTemplate(String template, Map<String, Object> context) {
        try {
            String templateContent = IOUtils.toString(getClass().getResourceAsStream(NotificationUtils.getEmailTemplatePath(template)), NotificationConstants.EMAIL_TEMPLATE_ENCODING);
            return renderer.renderFragment(templateContent, context);
        } catch (Exception e) {
            throw NotificationExceptions.templateProcessing(template, e.getMessage());
        }
    }
}
