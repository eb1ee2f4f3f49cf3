/*
 * Active Objects entity for table WA_SL_VALUE, with @Preload loading its columns up front; each
 * row is one value of a static list belonging to a work attribute.
 */
package com.pridedor.core.workattribute.ao;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Default;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import org.apache.commons.lang.StringUtils;

@Table("WA_SL_VALUE")
@Preload
public interface StaticListValueEntity extends Entity {

    enum SL_VALUE {
        ID, WORK_ATTRIBUTE_ID, NAME, VALUE, REMOVED, SEQUENCE;

        /**
         * Joins the column names with commas, giving
         * "ID,WORK_ATTRIBUTE_ID,NAME,VALUE,REMOVED,SEQUENCE", which queries use as their select
         * list.
         */
        public static String valuesToString() {
            return StringUtils.join(SL_VALUE.values(), ",");
        }
    }

    @NotNull
    WorkAttributeEntity getWorkAttribute();

    @NotNull
    String getName();

    void setName(final String name);

    String getValue();

    void setValue(final String value);

    @Default("false")
    boolean isRemoved();

    void setRemoved(final boolean removed);

    @Default("0")
    int getSequence();

    void setSequence(int sequence);
}
