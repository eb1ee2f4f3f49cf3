package com.pridedor.core.expense.rest;

import com.pridedor.platform.api.user.TempoUser;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A user as the REST resources show one: key, user name and display name.
 */
public class UserBean {

    @XmlAttribute
    private String key;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String displayName;

    private UserBean() {
    }

    public UserBean(TempoUser user) {
        this.key = user.getKey();
        this.name = user.getUsername();
        this.displayName = user.getDisplayName();
    }

    public String getKey() {
        return key;
    }
}
