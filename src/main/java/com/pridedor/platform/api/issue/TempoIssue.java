package com.pridedor.platform.api.issue;

/**
 * An issue of the host as Tempo sees it.
 */
public interface TempoIssue {

    Long getId();
}
