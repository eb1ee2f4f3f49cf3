// Stand-in for Atlassian's com.atlassian.plugin.webresource.UrlMode.
package com.atlassian.plugin.webresource;

public enum UrlMode {
    ABSOLUTE, RELATIVE, AUTO
}
