/*
 * Renders Velocity templates from the classpath through the static Velocity engine. The public
 * method resolves the path under templates/email/ and fails early if no such resource exists. The
 * private overload reads and evaluates the stream, then closes it.
 */
package com.pridedor.core.notifications;

import com.pridedor.platform.api.notifications.NotificationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class VelocityRendererCloud implements NotificationRenderer {

    @Override
    public String renderTemplate(String templateFilePath, Map<String, Object> context) throws NotificationException {

        String templatePath = NotificationUtils.getEmailTemplatePath(templateFilePath);
        // A relative name resolves against this class's package, so the resource sits under
        // TEMPLATES_PREFIX.
        InputStream input = getClass().getResourceAsStream(templatePath);

        if (input == null) {
            throw NotificationExceptions.templateNotFound(templateFilePath);
        }

        return renderTemplate(input, context, templateFilePath);

    }

    private String renderTemplate(InputStream input, Map<String, Object> context, String templateName) {

        // The reader uses the platform default charset, and try-with-resources closes the stream
        // on every exit.
        try (InputStreamReader reader = new InputStreamReader(input)) {

            StringWriter swOut = new StringWriter();

            // A false result from evaluate becomes a templateRendering error.
            if (Velocity.evaluate(new VelocityContext(context), swOut, templateName, reader)) {
                return swOut.toString();
            } else {
                throw NotificationExceptions.templateRendering(templateName);
            }

        } catch (IOException e) {
            throw NotificationExceptions.templateProcessing(templateName, e.getMessage());
        }

    }

}
