/*
 * Implements Jira's ApplicationProperties as a Spring component in which almost every getter
 * returns null or false, and every setter and refresh does nothing, so written values are never
 * kept. The one exception is getDefaultBackedString, which answers the stable search maximum
 * results key with 25. Callers of getKeys, getDefaultKeys, getStringsWithPrefix, asMap or
 * getDefaultLocale receive null rather than an empty value and must guard for it.
 */
package com.pridedor.platform.cloud.config;

import com.atlassian.jira.config.properties.ApplicationProperties;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@Deprecated
public class TempoWorldApplicationProperties implements ApplicationProperties {
    public TempoWorldApplicationProperties() {
    }

    public String getText(final String key) {
        return null;
    }

    public String getDefaultBackedText(final String key) {
        return null;
    }

    public void setText(final String key, final String value) {
    }

    public String getString(final String key) {
        return null;
    }

    public Collection<String> getDefaultKeys() {
        return null;
    }

    public String getDefaultBackedString(final String key) {
        // The key match ignores case, so any capitalization of this key yields 25. A null key
        // falls through to null because equalsIgnoreCase returns false for null.
        if ("jira.search.stable.max.results".equalsIgnoreCase(key)) {
            return "25";
        }
        return null;
    }

    public String getDefaultString(final String key) {
        return null;
    }

    public void setString(final String key, final String value) {
    }

    public boolean getOption(final String key) {
        return false;
    }

    public Collection<String> getKeys() {
        return null;
    }

    public void setOption(final String key, final boolean value) {
    }

    public String getEncoding() {
        return null;
    }

    public String getMailEncoding() {
        return null;
    }

    public String getContentType() {
        return null;
    }

    public void refresh() {
    }

    public Locale getDefaultLocale() {
        return null;
    }

    public Collection<String> getStringsWithPrefix(final String prefix) {
        return null;
    }

    public Map<String, Object> asMap() {
        return null;
    }
}
