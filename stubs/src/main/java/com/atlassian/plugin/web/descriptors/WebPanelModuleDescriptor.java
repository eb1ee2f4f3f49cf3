// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.descriptors.WebPanelModuleDescriptor: a panel at a location.
package com.atlassian.plugin.web.descriptors;

import com.atlassian.plugin.web.model.WebPanel;
import com.atlassian.plugin.web.model.WebParam;

public interface WebPanelModuleDescriptor extends WebFragmentModuleDescriptor<WebPanel> {
    String getLocation();

    WebParam getWebParams();
}
