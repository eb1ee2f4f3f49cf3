// Stand-in for Jira's com.atlassian.jira.plugin.webfragment.SimpleLinkManager: the links of a web section a user
// may see.
package com.atlassian.jira.plugin.webfragment;

import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.plugin.webfragment.model.SimpleLink;
import com.atlassian.jira.user.ApplicationUser;

import java.util.List;

public interface SimpleLinkManager {
    List<SimpleLink> getLinksForSection(String section, ApplicationUser user, JiraHelper helper);
}
