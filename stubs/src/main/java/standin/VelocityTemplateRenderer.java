// Stand-in for Atlassian's template renderer: renders Velocity templates with Apache Velocity; also renders the
// plugin's view and web panel templates (from the class path, the references HTML-escaped) for the stand-in.
package standin;

import com.atlassian.templaterenderer.TemplateRenderer;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.app.event.EventCartridge;
import org.apache.velocity.app.event.ReferenceInsertionEventHandler;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * One Velocity engine, set up once in the constructor to load templates from the class path and
 * discard its log, serves both methods. renderFragment inserts values unescaped, while render
 * HTML-escapes each inserted non-null value and drops a leading slash from the location.
 */
public class VelocityTemplateRenderer implements TemplateRenderer {
    private final VelocityEngine engine = new VelocityEngine();

    VelocityTemplateRenderer() {
        engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
        engine.setProperty(RuntimeConstants.RESOURCE_LOADER, "class");
        engine.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        engine.init();
    }

    @Override
    public String renderFragment(String fragment, Map<String, Object> context) {
        StringWriter writer = new StringWriter();
        engine.evaluate(new VelocityContext(new HashMap<>(context)), writer, "fragment", fragment);
        return writer.toString();
    }

    String render(String location, Map<String, Object> context) {
        VelocityContext velocityContext = new VelocityContext(new HashMap<>(context));
        EventCartridge escaping = new EventCartridge();
        escaping.addEventHandler((ReferenceInsertionEventHandler) (reference, value) -> value == null ? null : StringEscapeUtils.escapeHtml(value.toString()));
        escaping.attachToContext(velocityContext);
        StringWriter writer = new StringWriter();
        engine.getTemplate(location.replaceFirst("^/", ""), "UTF-8").merge(velocityContext, writer);
        return writer.toString();
    }
}
