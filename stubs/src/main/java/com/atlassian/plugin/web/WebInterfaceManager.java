// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.WebInterfaceManager: the web items and web panels of the
// enabled plugins that show at a place in a context.
package com.atlassian.plugin.web;

import com.atlassian.plugin.web.descriptors.WebItemModuleDescriptor;
import com.atlassian.plugin.web.descriptors.WebPanelModuleDescriptor;
import com.atlassian.plugin.web.model.WebPanel;

import java.util.List;
import java.util.Map;

public interface WebInterfaceManager {
    List<WebItemModuleDescriptor> getDisplayableItems(String section, Map<String, Object> context);

    List<WebPanel> getDisplayableWebPanels(String location, Map<String, Object> context);

    List<WebPanelModuleDescriptor> getDisplayableWebPanelDescriptors(String location, Map<String, Object> context);
}
