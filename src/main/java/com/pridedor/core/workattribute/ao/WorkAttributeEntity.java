/*
 * Declares the ActiveObjects mapping of the WORK_ATTRIBUTE table, with @Preload on the entity. Its
 * relations link value rows and static list rows back through their getWorkAttribute side.
 */
package com.pridedor.core.workattribute.ao;

import com.pridedor.core.workattribute.api.WorkAttributeType.Type;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.Preload;
import net.java.ao.schema.Default;
import net.java.ao.schema.Indexed;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;
import net.java.ao.schema.Unique;

import org.apache.commons.lang3.StringUtils;

@Table("WORK_ATTRIBUTE")
@Preload
public interface WorkAttributeEntity extends Entity {

    /**
     * Has no setter, so a key is fixed at creation; uniqueness is enforced by the database.
     */
    @NotNull
    @Unique
    String getKey();

    @NotNull
    String getName();

    void setName(final String name);

    /**
     * Indexed because both type lookups and duplicate type checks filter on this column.
     */
    @NotNull
    @Indexed
    Type getType();

    void setType(final Type type);

    @StringLength(StringLength.UNLIMITED)
    String getExternalUrl();

    void setExternalUrl(final String externalUrl);

    @OneToMany(reverse = "getWorkAttribute")
    WorkAttributeValueEntity[] getValues();

    @OneToMany(reverse = "getWorkAttribute")
    StaticListValueEntity[] getStaticListValues();

    @Default("false")
    boolean isRequired();

    void setRequired(final boolean required);

    @Default("0")
    int getSequence();

    void setSequence(final int sequence);

    /**
     * Its constants are the column names used by the service's queries.
     */
    public enum WA {ID, KEY, NAME, TYPE, EXTERNAL_URL, REQUIRED, SEQUENCE;
        public static String valuesToString() {
            // Joins the names as "ID,KEY,NAME,TYPE,EXTERNAL_URL,REQUIRED,SEQUENCE" for use as a
            // select list.
            return StringUtils.join(values(), ",");
        }
    }

}
