/*
 * Pairs a user key with the full detail bean and copies that bean's display name to the top level
 * at construction time.
 */
package com.pridedor.core.users.v1.rest;

import javax.xml.bind.annotation.XmlAttribute;

public class UserBean
{
    @XmlAttribute
    private final String key;
    @XmlAttribute
    private final String displayName;
    @XmlAttribute
    private final JiraUserBean jiraUser;

    public UserBean(final String key, final JiraUserBean jiraUser)
    {
        this.key = key;
        // jiraUser must not be null, since its display name is read here.
        this.displayName = jiraUser.getDisplayName();
        this.jiraUser = jiraUser;
    }

    public String getKey()
    {
        return key;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public JiraUserBean getJiraUser()
    {
        return jiraUser;
    }
}
