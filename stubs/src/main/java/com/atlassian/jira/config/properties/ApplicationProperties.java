// Stand-in for Jira's com.atlassian.jira.config.properties.ApplicationProperties: the instance's options and strings.
package com.atlassian.jira.config.properties;

public interface ApplicationProperties {
    boolean getOption(String key);

    String getDefaultBackedString(String key);
}
