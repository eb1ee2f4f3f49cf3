// Stand-in for Atlassian Plugins' com.atlassian.plugin.web.model.WebParam: a web panel's parameters.
package com.atlassian.plugin.web.model;

public interface WebParam {
    String get(String key);
}
