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

    public String getText(final String s) {
        return null;
    }

    public String getDefaultBackedText(final String s) {
        return null;
    }

    public void setText(final String s, final String s2) {
    }

    public String getString(final String s) {
        return null;
    }

    public Collection<String> getDefaultKeys() {
        return null;
    }

    public String getDefaultBackedString(final String s) {
        if ("jira.search.stable.max.results".equalsIgnoreCase(s)) {
            return "25";
        }
        return null;
    }

    public String getDefaultString(final String s) {
        return null;
    }

    public void setString(final String s, final String s2) {
    }

    public boolean getOption(final String s) {
        return false;
    }

    public Collection<String> getKeys() {
        return null;
    }

    public void setOption(final String s, final boolean b) {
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

    public Collection<String> getStringsWithPrefix(final String s) {
        return null;
    }

    public Map<String, Object> asMap() {
        return null;
    }
}
