// Stand-in for Jira's com.atlassian.jira.sharing.search.SharedEntitySearchParameters: what a search of shared
// entities asks for (null favourite: favourite or not).
package com.atlassian.jira.sharing.search;

public class SharedEntitySearchParameters {
    private final Boolean favourite;
    private final String name;

    SharedEntitySearchParameters(Boolean favourite, String name) {
        this.favourite = favourite;
        this.name = name;
    }

    public Boolean getFavourite() {
        return favourite;
    }

    public String getName() {
        return name;
    }

    public enum TextSearchMode {
        WILDCARD
    }
}
