// Stand-in for Jira's com.atlassian.jira.plugin.webfragment.model.JiraHelper: the request and the parameters web
// fragments are shown for.
package com.atlassian.jira.plugin.webfragment.model;

import com.atlassian.jira.project.Project;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JiraHelper {
    private final HttpServletRequest request;
    private final Project project;
    private final Map<String, Object> contextParams;

    public JiraHelper(HttpServletRequest request) {
        this(request, null, new HashMap<>());
    }

    public JiraHelper(HttpServletRequest request, Project project, Map<String, Object> params) {
        this.request = request;
        this.project = project;
        this.contextParams = params;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public Project getProject() {
        return project;
    }

    public Map<String, Object> getContextParams() {
        return contextParams;
    }
}
