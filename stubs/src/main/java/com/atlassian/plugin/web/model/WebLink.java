// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.model.WebLink: a web item's link.
package com.atlassian.plugin.web.model;

import java.util.Map;

public interface WebLink {
    String getId();

    /** The link's URL with the context's values put in. */
    String getRenderedUrl(Map<String, Object> context);

    String getAccessKey(Map<String, Object> context);
}
