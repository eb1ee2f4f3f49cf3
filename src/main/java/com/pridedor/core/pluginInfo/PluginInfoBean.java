/*
 * Response body made of the Jira version and the list of plugin beans gathered by the plugin-info
 * resource.
 */
package com.pridedor.core.pluginInfo;

import com.google.common.collect.Lists;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;

public class PluginInfoBean {

    @XmlAttribute
    private Collection<PluginBean> plugins = Lists.newArrayList();

    @XmlAttribute
    private String JIRAVersion;

    public void add(PluginBean pluginBean) {
        // If the field has been set to null, a new list is made, so add never works on a null
        // collection.
        if (plugins == null) {
            plugins = Lists.newArrayList();
        }
        plugins.add(pluginBean);
    }

    public void setJIRAVersion(String JIRAVersion) {
        this.JIRAVersion = JIRAVersion;
    }

    public Collection<PluginBean> getPlugins() {
        return plugins;
    }

    public String getJIRAVersion() {
        return JIRAVersion;
    }
}
