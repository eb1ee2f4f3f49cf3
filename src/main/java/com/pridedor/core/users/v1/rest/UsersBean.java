/*
 * Response wrapper that carries the list of resolved users under a single results attribute,
 * stored as passed.
 */
package com.pridedor.core.users.v1.rest;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

public class UsersBean
{
    @XmlAttribute
    private final List<UserBean> results;

    public UsersBean(final List<UserBean> results)
    {
        this.results = results;
    }

    public List<UserBean> getResults()
    {
        return results;
    }
}
