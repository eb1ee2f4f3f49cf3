// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.model.WebLabel: the i18n key of a web fragment's label.
package com.atlassian.plugin.web.model;

public interface WebLabel {
    String getKey();
}
