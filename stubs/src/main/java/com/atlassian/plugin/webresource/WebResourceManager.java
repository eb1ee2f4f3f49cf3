// Stand-in for Atlassian Plugins' com.atlassian.plugin.webresource.WebResourceManager (the older way to require a
// web resource for the page).
package com.atlassian.plugin.webresource;

public interface WebResourceManager {
    void requireResource(String moduleCompleteKey);
}
