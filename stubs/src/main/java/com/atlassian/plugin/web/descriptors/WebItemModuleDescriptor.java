// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.descriptors.WebItemModuleDescriptor: a link in a web section.
package com.atlassian.plugin.web.descriptors;

import com.atlassian.plugin.web.model.WebLink;

public interface WebItemModuleDescriptor extends WebFragmentModuleDescriptor<Void> {
    String getSection();

    WebLink getLink();

    String getStyleClass();
}
