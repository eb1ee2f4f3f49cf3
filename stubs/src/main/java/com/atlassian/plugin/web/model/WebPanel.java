// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.model.WebPanel: a web panel (nothing of it is called).
package com.atlassian.plugin.web.model;

public interface WebPanel {
}
