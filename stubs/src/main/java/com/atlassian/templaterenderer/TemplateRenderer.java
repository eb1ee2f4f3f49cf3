// Stand-in for Atlassian's com.atlassian.templaterenderer.TemplateRenderer (Velocity).
package com.atlassian.templaterenderer;

import java.util.Map;

public interface TemplateRenderer {
    String renderFragment(String fragment, Map<String, Object> context);
}
