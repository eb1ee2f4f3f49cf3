/*
 * Active Objects mapping of the ACTIVITY_SOURCE table. It has an auto-increment ID key and indexed
 * worklog id, type and id columns that must not be null. The indexed date column may be null, and
 * the type is held as a plain string rather than an enum.
 */
package com.pridedor.core.activitysource.model;

import java.util.Date;

import net.java.ao.Preload;
import net.java.ao.RawEntity;
import net.java.ao.schema.AutoIncrement;
import net.java.ao.schema.Indexed;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.PrimaryKey;
import net.java.ao.schema.Table;

@Table("ACTIVITY_SOURCE")
@Preload
public interface ActivitySourceEntity extends RawEntity<Long> {
    @AutoIncrement
    @NotNull
    @PrimaryKey("ID")
    long getID();

    @Indexed
    @NotNull
    long getWorklogId();

    void setWorklogId(long worklogId);

    @Indexed
    @NotNull
    String getSourceType();

    void setSourceType(String sourceType);

    @Indexed
    @NotNull
    String getSourceId();

    void setSourceId(String sourceId);

    @Indexed
    Date getSourceDate();

    void setSourceDate(Date sourceDate);
}
