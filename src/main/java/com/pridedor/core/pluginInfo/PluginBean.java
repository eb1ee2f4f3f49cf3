/*
 * Serializable description of one plugin: its key, name, version, install date and license flag.
 * The documentation URL is worked out from the plugin key when the bean is built.
 */
package com.pridedor.core.pluginInfo;

import com.atlassian.plugin.PluginInformation;

import javax.xml.bind.annotation.XmlAttribute;

public class PluginBean {

    @XmlAttribute
    private String pluginKey;

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String version;

    @XmlAttribute
    private String documentationUrl;

    @XmlAttribute
    private String dateInstalled;

    @XmlAttribute
    private boolean licensed;

    public PluginBean(String pluginKey, String name, String dateInstalled, PluginInformation pluginInformation, boolean licensed) {
        this.pluginKey = pluginKey;
        this.name = name;
        // The version comes from PluginInformation, not from a constructor argument of its own.
        this.version = pluginInformation.getVersion();
        this.dateInstalled = dateInstalled;
        this.licensed = licensed;
        // Has to come after pluginKey is set, because getDocumentationSpace reads that field.
        this.documentationUrl = getDocumentationUrlFromVersion();
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getDocumentationUrl() {
        return documentationUrl;
    }

    public String getDateInstalled() {
        return dateInstalled;
    }

    /**
     * Adds the space and a trailing slash to the base URL. For example, the teams key gives space
     * "TEAMS", so the result is the base URL followed by "TEAMS/". An unknown key gives the bare
     * base URL.
     */
    private String getDocumentationUrlFromVersion() {
        final String baseUrl = "https://tempo.io/wiki/";

        String space = getDocumentationSpace();

        return baseUrl + (space != null ? space + "/" : "");
    }

    /**
     * Maps known plugin keys to documentation paths. Some paths hold a slash, such as
     * "PLANNER/api", which gives a nested path. Any other key returns null.
     */
    private String getDocumentationSpace() {
        if ("com.pridedor.tempo-core".equals(pluginKey)) {
            return "CORE";
        } else if ("com.pridedor.tempo-accounts".equals(pluginKey)) {
            return "ACCOUNTS";
        } else if ("com.pridedor.tempo-teams".equals(pluginKey)) {
            return "TEAMS";
        } else if ("com.pridedor.tempo-plan-core".equals(pluginKey)) {
            return "PLANNER/api";
        } else if ("com.greffon.folio".equals(pluginKey)) {
            return "BUDGETS/overview";
        } else if ("com.pridedor.tempo-planner".equals(pluginKey)) {
            return "PLANNER";
        } else if ("is.origo.jira.tempo-plugin".equals(pluginKey)) {
            return "SERVER";
        }

        return null;
    }

    public boolean isLicensed() {
        return this.licensed;
    }
}
