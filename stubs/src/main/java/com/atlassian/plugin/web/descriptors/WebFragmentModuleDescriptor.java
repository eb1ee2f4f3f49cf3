// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.descriptors.WebFragmentModuleDescriptor: what web items
// and web panels share (label, parameters, condition, weight).
package com.atlassian.plugin.web.descriptors;

import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.model.WebLabel;

import java.util.Map;

public interface WebFragmentModuleDescriptor<T> extends ModuleDescriptor<T> {
    WebLabel getWebLabel();

    Map<String, String> getParams();

    /** Null: always shown. */
    Condition getCondition();

    int getWeight();
}
