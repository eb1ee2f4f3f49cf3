// Stand-in for Jira's com.atlassian.jira.sharing.search.SharedEntitySearchParametersBuilder. The stand-in has one
// text search mode (WILDCARD) and one search context (USE), so it keeps neither.
package com.atlassian.jira.sharing.search;

public class SharedEntitySearchParametersBuilder {
    private Boolean favourite;
    private String name;

    public SharedEntitySearchParametersBuilder setFavourite(Boolean favourite) {
        this.favourite = favourite;
        return this;
    }

    public SharedEntitySearchParametersBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public SharedEntitySearchParametersBuilder setTextSearchMode(SharedEntitySearchParameters.TextSearchMode textSearchMode) {
        return this;
    }

    public SharedEntitySearchParametersBuilder setEntitySearchContext(SharedEntitySearchContext entitySearchContext) {
        return this;
    }

    public SharedEntitySearchParameters toSearchParameters() {
        return new SharedEntitySearchParameters(favourite, name);
    }
}
