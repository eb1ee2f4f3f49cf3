// Stand-in for SAL's com.atlassian.sal.api.UrlMode.
package com.atlassian.sal.api;

public enum UrlMode {
    RELATIVE, ABSOLUTE
}
