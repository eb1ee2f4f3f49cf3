/*
 * Active Objects mapping for the PROJECT_CONFIG table, holding one color per project id. The
 * project id is unique and both columns are not-null; @Preload makes queries fetch every column up
 * front rather than loading fields lazily.
 */
package com.pridedor.core.project.config.ao;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;
import net.java.ao.schema.Unique;

@Table ("PROJECT_CONFIG")
@Preload
public interface ProjectConfigEntity extends Entity
{
    //////////////////////////////////////////////////////////////////////
    /////  This is where we define columns on the table for our AO. /////
    //////////////////////////////////////////////////////////////////////

    @Unique
    @NotNull
    long getProjectId();
    void setProjectId(long projectId);

    // Not-null at the schema level, so callers must never store a null color here.
    @NotNull
    String getProjectColor();
    void setProjectColor(String projectColor);

}
