// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.Condition: whether a web fragment shows in a context.
package com.atlassian.plugin.web;

import java.util.Map;

public interface Condition {
    boolean shouldDisplay(Map<String, Object> context);
}
