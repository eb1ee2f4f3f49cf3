/*
 * A host project, seen through its numeric id and its key.
 */
package com.pridedor.platform.api.project;

public interface TempoProject {

    Long getId();

    String getKey();
}
