// Stand-in for SAL's com.atlassian.sal.api.ApplicationProperties.
package com.atlassian.sal.api;

public interface ApplicationProperties {
    String getBaseUrl(UrlMode urlMode);
}
