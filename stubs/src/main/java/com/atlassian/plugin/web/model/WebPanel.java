// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.model.WebPanel: a web panel, rendered in a context.
package com.atlassian.plugin.web.model;

import java.util.Map;

public interface WebPanel {
    String getHtml(Map<String, Object> context);
}
