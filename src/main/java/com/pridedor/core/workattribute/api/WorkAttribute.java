package com.pridedor.core.workattribute.api;

import com.google.common.base.Objects;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Ordering;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The WorkAttribute holds the attributes associated with worklogs albeit with varying types.
 * The {@link com.pridedor.core.workattribute.api.WorkAttributeType} handles the difference in type and variance in associated data.
 * A subset of types hold metadata instead, defining the ways that a {@link com.pridedor.core.workattribute.api.WorkAttributeValue} can be used.
 */
@XmlRootElement (name = "work-attribute")
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkAttribute implements Comparable<WorkAttribute>
{

    private int id;
    private String key;
    private String name;
    private WorkAttributeType type;
    private String externalUrl;

    private boolean required;
    private int sequence;
    // May be null; a null list and an empty list compare as different.
    private Collection<StaticListValue> staticListValues;

    protected WorkAttribute() {}

    protected WorkAttribute(Builder builder)
    {
        this.id = builder.id;
        this.key = builder.key;
        this.name = builder.name;
        this.type = builder.type;
        this.externalUrl = builder.externalUrl;
        this.required = builder.required;
        this.sequence = builder.sequence;
        // The collection is held by reference, not copied, so changes to the builder's collection
        // show through this instance.
        this.staticListValues = builder.staticListValues;
    }

    /**
     * @return the Work Attribute Id
     */
    @XmlAttribute
    public int getId()
    {
        return id;
    }

    /**
     * As opposed to the {@link com.pridedor.core.workattribute.api.WorkAttribute#id} this is publicly known
     *
     * @return the Work Attribute Key
     */
    @XmlAttribute
    public String getKey()
    {
        return key;
    }

    /**
     * The display name, what users see when viewing the application
     *
     * @return the display name
     */
    @XmlAttribute
    public String getName()
    {
        return name;
    }

    /**
     * The Work Attribute type
     *
     * @return the {@link com.pridedor.core.workattribute.api.WorkAttributeType}
     */
    @XmlElement
    public WorkAttributeType getType()
    {
        return type;
    }

    /**
     * If Work Attribute type is "Dynamic Dropdown", {@link com.pridedor.core.workattribute.api.WorkAttribute#externalUrl} will hold the HTTP(s) absolute path
     *
     * @return the dynamic dropdown external list url
     */
    @XmlAttribute
    public String getExternalUrl()
    {
        return externalUrl;
    }

    /**
     * If filled the flag indicates that users cannot avoid to select a value
     *
     * @return a flag indicating that the attribute is required to be filled out
     */
    @XmlAttribute
    public boolean isRequired()
    {
        return required;
    }

    /**
     * The sequence can be used to set a default order
     * @return sequence
     */
    @XmlAttribute
    public int getSequence()
    {
        return sequence;
    }

    /**
     * @return If Work Attribute type is "Static List", {@link WorkAttribute#staticListValues} will hold the Static List values
     */
    @XmlAttribute
    public Collection<StaticListValue> getStaticListValues()
    {
        return staticListValues;
    }

    /**
     * This method helps identifying the type of the work attribute
     *
     * @param targetType what type does the caller expects this instance to be
     * @return is Work Attribute the same as the target type
     */
    @XmlTransient
    public boolean isType(final WorkAttributeType.Type targetType)
    {
        // Compares by type value only, ignoring any custom type name. The type must be non-null.
        return type.equals(targetType.getType());
    }

    /**
     * Builder for the {@link WorkAttribute}
     */
    public static class Builder {
        private int id;
        private String key;
        private String name;
        private WorkAttributeType type;
        private String externalUrl;

        private boolean required;
        private int sequence;
        private Collection<StaticListValue> staticListValues;

        public Builder(String key, String name, WorkAttributeType type)
        {
            this.key = key;
            this.name = name;
            this.type = type;
            // Same as the field defaults; id stays zero and staticListValues null until set.
            this.required = false;
            this.sequence = 0;
        }

        public Builder(WorkAttribute workAttribute)
        {
            this.id = workAttribute.getId();
            this.key = workAttribute.getKey();
            this.name = workAttribute.getName();
            this.type = workAttribute.getType();
            this.externalUrl = workAttribute.getExternalUrl();
            this.required = workAttribute.isRequired();
            this.sequence = workAttribute.getSequence();
            // Shares the source's collection rather than copying it.
            this.staticListValues = workAttribute.getStaticListValues();
        }

        public Builder id(int id)
        {
            this.id = id;
            return this;
        }

        public Builder key(String key)
        {
            this.key = key;
            return this;
        }

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public Builder type(WorkAttributeType type)
        {
            this.type = type;
            return this;
        }

        public Builder externalUrl(String externalUrl)
        {
            this.externalUrl = externalUrl;
            return this;
        }

        public Builder required(boolean required)
        {
            this.required = required;
            return this;
        }

        public Builder sequence(int sequence)
        {
            this.sequence = sequence;
            return this;
        }

        public Builder staticListValues(Collection<StaticListValue> staticListValues)
        {
            this.staticListValues = staticListValues;
            return this;
        }

        public WorkAttribute build()
        {
            return new WorkAttribute(this);
        }
    }

    @Override
    public int compareTo(WorkAttribute other)
    {
        // A null argument yields -1, so this instance is ordered ahead of null.
        int compare = -1;
        if (other != null)
        {
            // Order is sequence, key, name, type, externalUrl, required, id, then the static list
            // values. Type compares by its enum constant's declaration order; for required, false
            // sorts before true.
            compare = ObjectUtils.compare(getSequence(), other.getSequence(), true);
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getKey(), other.getKey(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getName(), other.getName(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getType(), other.getType(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getExternalUrl(), other.getExternalUrl(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(isRequired(), other.isRequired(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getId(), other.getId(), true);
            }
            if (compare == 0)
            {
                // A set list sorts before a missing one; when both are null the result stays zero,
                // so they count as equal.
                if (getStaticListValues() != null && other.getStaticListValues() != null)
                {
                    compare = compareCollections(getStaticListValues(), other.getStaticListValues());
                }
                else if (getStaticListValues() != null && other.getStaticListValues() == null)
                {
                    compare = -1;
                }
                else if (getStaticListValues() == null && other.getStaticListValues() != null)
                {
                    compare = 1;
                }
            }
        }

        return compare;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        WorkAttribute that = (WorkAttribute) o;

        // Equality is a compareTo result of zero; hashCode must cover the same fields.
        return compareTo(that) == 0;

    }

    @Override
    public int hashCode()
    {
        // The list is hashed as a multiset so element order does not matter, matching
        // compareCollections; e.g. [a, b] and [b, a] are equal and hash alike.
        return Objects.hashCode(getId(), getKey(), getName(), getType(), getExternalUrl(), isRequired(), getSequence(),
                getStaticListValues() == null ? null : HashMultiset.create(getStaticListValues()));

    }

    // Returns zero when both hold the same elements with the same counts, in any order. Otherwise
    // both are sorted by StaticListValue order and compared element by element, a shorter prefix
    // first: sorted [a, b] against [a] gives a positive result. Elements must be non-null, since
    // natural ordering rejects null.
    private int compareCollections(Collection collection1, Collection collection2)
    {
        int compare = 0;

        if(!CollectionUtils.isEqualCollection(collection1, collection2))
        {
            compare = Ordering.natural().lexicographical().compare(Ordering.natural().sortedCopy(collection1),
                    Ordering.natural().sortedCopy(collection2));
        }

        return compare;
    }
}
