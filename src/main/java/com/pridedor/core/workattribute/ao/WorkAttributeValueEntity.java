/*
 * Maps rows of the WA_VALUE table, each linking a worklog id to an attribute entity and holding
 * either a number or a text value. The enum names the columns so that queries can refer to them.
 */
package com.pridedor.core.workattribute.ao;

import net.java.ao.Preload;
import net.java.ao.RawEntity;
import net.java.ao.schema.AutoIncrement;
import net.java.ao.schema.Indexed;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.PrimaryKey;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

import org.apache.commons.lang3.StringUtils;

@Table("WA_VALUE")
@Preload
public interface WorkAttributeValueEntity extends RawEntity<Long> {

    enum WA_VALUE {
        ID,
        WORKLOG_ID,
        WORK_ATTRIBUTE_ID,
        NUMERIC_VALUE,
        VALUE;

        /**
         * Joins the names in declaration order, giving
         * "ID,WORKLOG_ID,WORK_ATTRIBUTE_ID,NUMERIC_VALUE,VALUE" as a select list.
         */
        public static String valuesToString() {
            return StringUtils.join(WA_VALUE.values(), ",");
        }
    }

    @AutoIncrement
    @NotNull
    @PrimaryKey("ID")
    long getID();

    @Indexed
    @NotNull
    long getWorklogId();

    @NotNull
    WorkAttributeEntity getWorkAttribute();

    Double getNumericValue();
    void setNumericValue(Double value);

    @StringLength(StringLength.UNLIMITED)
    String getValue();
    void setValue(String value);
}
