// Stand-in for Atlassian's com.atlassian.plugin.webresource.WebResourceUrlProvider.
package com.atlassian.plugin.webresource;

public interface WebResourceUrlProvider {
    String getStaticPluginResourceUrl(String moduleCompleteKey, String resourceName, UrlMode urlMode);
}
