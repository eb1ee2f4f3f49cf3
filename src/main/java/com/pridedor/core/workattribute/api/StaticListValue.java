/*
 * Immutable value for one entry of a static list, filled through the nested Builder and read
 * through getters that carry XML attribute annotations. Ordering sorts by sequence, then name,
 * value, work attribute id, id and removed flag. Equals means compareTo returns zero, and hashCode
 * covers the same six fields, so equal objects hash alike in both sorted and hashed collections.
 */
package com.pridedor.core.workattribute.api;

import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.ObjectUtils;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Holds static list values associated with a {@link WorkAttribute} with type {@link WorkAttributeType.Type#STATIC_LIST}
 */
@XmlRootElement (name = "static-list-value")
@JsonIgnoreProperties(ignoreUnknown = true)
public class StaticListValue implements Comparable<StaticListValue>
{
    private int id;
    private String name;
    private String value;
    private boolean removed;
    private int sequence;
    private int workAttributeId;

    // Leaves every field at its default: id, sequence and work attribute id 0, name and value
    // null, removed false.
    protected StaticListValue() {}

    protected StaticListValue(Builder builder)
    {
        // Copies the builder's six fields one to one; changing the builder afterwards does not
        // alter the built object, since only primitives and String references are copied.
        this.id = builder.id;
        this.name = builder.name;
        this.value = builder.value;
        this.removed = builder.removed;
        this.sequence = builder.sequence;
        this.workAttributeId = builder.workAttributeId;
    }

    /**
     * @return the database record Id
     */
    @XmlAttribute
    public int getId()
    {
        return id;
    }

    /**
     * Presented to the user when the static list is populated
     * @return the label to be presented to the user
     */
    @XmlAttribute
    public String getName()
    {
        return name;
    }

    /**
     * Selected value
     * @return selected value
     */
    @XmlAttribute
    public String getValue()
    {
        return value;
    }

    /**
     * @return Marked For Deletion status
     */
    @XmlAttribute
    public boolean isRemoved()
    {
        return removed;
    }

    /**
     * Sequence is used in order to change/apply a custom order to the list
     * @return Order associated value
     */
    @XmlAttribute
    public int getSequence()
    {
        return sequence;
    }

    /**
     * @return The {@link WorkAttribute} Id
     */
    @XmlAttribute
    public int getWorkAttributeId()
    {
        return workAttributeId;
    }

    public static class Builder
    {
        private int id;
        private String value;
        private String name;
        private boolean removed;
        private int sequence;
        private int workAttributeId;

        public Builder(String name, int workAttributeId)
        {
            // Value stays null, and id and sequence stay 0, until the chained setters set them.
            this.name = name;
            this.workAttributeId = workAttributeId;
        }

        public Builder(String name, String value)
        {
            // Work attribute id stays 0 unless workAttributeId is called before build.
            this.name = name;
            this.value = value;
        }

        public Builder(StaticListValue staticListValue)
        {
            // Copies all six fields, so calling build with no further changes yields an object
            // equal to the source.
            this.id = staticListValue.getId();
            this.value = staticListValue.getValue();
            this.name = staticListValue.getName();
            this.workAttributeId = staticListValue.getWorkAttributeId();
            this.removed = staticListValue.isRemoved();
            this.sequence = staticListValue.getSequence();
        }

        public Builder id(int id)
        {
            this.id = id;
            return this;
        }

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public Builder value(String value)
        {
            this.value = value;
            return this;
        }

        public Builder sequence(int sequence)
        {
            this.sequence = sequence;
            return this;
        }

        public Builder removed(boolean removed)
        {
            this.removed = removed;
            return this;
        }

        public Builder workAttributeId(int workAttributeId)
        {
            this.workAttributeId = workAttributeId;
            return this;
        }

        public StaticListValue build()
        {
            return new StaticListValue(this);
        }
    }

    @Override
    public int compareTo(StaticListValue other)
    {
        // Stays -1 when other is null, so a null argument always sorts after this instance.
        int compare = -1;

        if (other != null)
        {
            // With nullGreater true, nulls sort last; sequence decides first, e.g. sequence 1
            // sorts before 2 whatever the names are.
            compare = ObjectUtils.compare(getSequence(), other.getSequence(), true);

            if (compare == 0)
            {
                // A tie on sequence falls through to name, value, work attribute id, id and
                // removed, in that order; a null name sorts after "A".
                compare = ObjectUtils.compare(getName(), other.getName(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getValue(), other.getValue(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getWorkAttributeId(), other.getWorkAttributeId(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getId(),other.getId(), true);
            }
            if (compare == 0)
            {
                // Boolean ordering puts false before true, so among otherwise identical entries
                // the one not removed comes first.
                compare = ObjectUtils.compare(isRemoved(),other.isRemoved(), true);
            }
        }

        return compare;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        // Using getClass rather than instanceof means a subclass instance is never equal to a
        // plain StaticListValue.
        if (other == null || getClass() != other.getClass())
        {
            return false;
        }

        StaticListValue that = (StaticListValue) other;
        // Equal only when all six fields match, because compareTo returns zero only when every
        // step ties.
        return compareTo(that) == 0;

    }

    @Override
    public int hashCode()
    {
        // Hashes the same six fields that equals compares, which keeps hashing consistent with
        // equality.
        return Objects.hashCode(getId(), getValue(), getName(), getSequence(), getWorkAttributeId(), isRemoved());
    }
}
