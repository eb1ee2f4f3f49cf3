// Stand-in for Atlassian Web Resources' com.atlassian.plugin.webresource.url.UrlBuilder: builds a web resource URL.
package com.atlassian.plugin.webresource.url;

public interface UrlBuilder {
    void addToQueryString(String key, String value);
}
