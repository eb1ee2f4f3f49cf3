// Stand-in for OpenSymphony Workflow's com.opensymphony.workflow.loader.StepDescriptor: a workflow step and its meta
// attributes (such as jira.permission.work.denied).
package com.opensymphony.workflow.loader;

import java.util.Map;

public class StepDescriptor {
    private final Map<String, String> metaAttributes;

    public StepDescriptor(Map<String, String> metaAttributes) {
        this.metaAttributes = metaAttributes;
    }

    public Map getMetaAttributes() {
        return metaAttributes;
    }
}
