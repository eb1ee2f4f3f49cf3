// Stand-in for Jira's com.atlassian.jira.issue.customfields.impl.CascadingSelectCFType: the value of a cascading
// select field is a map with the parent option under the key PARENT_KEY (null) and the child under "1".
package com.atlassian.jira.issue.customfields.impl;

public final class CascadingSelectCFType {
    public static final String PARENT_KEY = null;
    public static final String CHILD_KEY = "1";

    private CascadingSelectCFType() {
    }
}
