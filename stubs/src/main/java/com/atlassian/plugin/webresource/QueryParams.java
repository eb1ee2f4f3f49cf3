// Stand-in for Atlassian Web Resources' com.atlassian.plugin.webresource.QueryParams: a web resource URL's query.
package com.atlassian.plugin.webresource;

public interface QueryParams {
    String get(String key);
}
