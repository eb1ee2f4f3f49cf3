package com.pridedor.core.customfield.internal;

/**
 * The value of a custom field on an issue, as text; the key is the field's id.
 */
public class CustomFieldValue {

    private final String key;
    private final String value;

    public CustomFieldValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
