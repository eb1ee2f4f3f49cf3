// Stand-in for Jira's com.atlassian.jira.plugin.webfragment.model.SimpleLink: a link shown in a web section.
package com.atlassian.jira.plugin.webfragment.model;

public interface SimpleLink {
    String getId();

    String getLabel();

    String getTitle();

    String getIconUrl();

    String getStyleClass();

    String getUrl();

    String getAccessKey();
}
