package com.pridedor.core.customfield.internal;

/**
 * A Jira custom field as Tempo exports it: its id (customfield_NNNNN) and name.
 */
public class CustomField {

    private static final String STANDARD_CUSTOM_FIELD_PREFIX = "customfield_";

    private final String id;
    private final String name;

    public CustomField(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isStandardCustomField() {
        return id != null && id.startsWith(STANDARD_CUSTOM_FIELD_PREFIX);
    }
}
