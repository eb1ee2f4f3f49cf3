// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.ContextProvider: makes the context a web panel renders with.
package com.atlassian.plugin.web;

import java.util.Map;

public interface ContextProvider {
    Map<String, Object> getContextMap(Map<String, Object> context);
}
