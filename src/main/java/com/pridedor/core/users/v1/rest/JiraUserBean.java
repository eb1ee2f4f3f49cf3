/*
 * Immutable carrier for one user's identity, active status, time zone, locale and avatar URLs,
 * filled once by the constructor and read through getters. Each field carries XmlAttribute, so a
 * serializer writes it as a named property of the response.
 */
package com.pridedor.core.users.v1.rest;

import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;

public class JiraUserBean
{
    @XmlAttribute
    private final String key;
    @XmlAttribute
    private final String name;
    @XmlAttribute
    private final String displayName;
    @XmlAttribute
    private final boolean active;
    @XmlAttribute
    private final String timeZone;
    @XmlAttribute
    private final String locale;
    /**
     * Keys are pixel-size labels such as "48x48" built by the REST resource, and values are avatar
     * URLs; the map reference is stored as passed.
     */
    @XmlAttribute
    private final Map<String, String> avatarUrls;

    public JiraUserBean(final String key, final String name, final String displayName, final boolean active, final String timeZone, final String locale, final Map<String, String> avatarUrls)
    {
        this.key = key;
        this.name = name;
        this.displayName = displayName;
        this.active = active;
        this.timeZone = timeZone;
        this.locale = locale;
        this.avatarUrls = avatarUrls;
    }

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public boolean isActive()
    {
        return active;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public String getLocale()
    {
        return locale;
    }

    public Map<String, String> getAvatarUrls()
    {
        return avatarUrls;
    }
}
