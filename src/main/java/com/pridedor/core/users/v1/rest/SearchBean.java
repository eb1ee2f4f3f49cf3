/*
 * Request body holding the keys or usernames to look up; the empty constructor lets a deserializer
 * create it.
 */
package com.pridedor.core.users.v1.rest;

import java.util.List;

public class SearchBean
{
    private List<String> keys;

    public SearchBean()
    {
    }

    public SearchBean(final List<String> keys)
    {
        this.keys = keys;
    }

    public List<String> getKeys()
    {
        return keys;
    }
}
