package com.pridedor.core.workattribute.api;

import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.ObjectUtils;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Holds the work attributes values associated with a worklog
 *
 * @see WorkAttribute
 */
@XmlRootElement (name = "work-attribute-value")
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkAttributeValue implements Comparable<WorkAttributeValue>
{
    private long id;
    private long worklogId;
    private WorkAttribute workAttribute;
    private String value;
    // Nullable; read through getNumericValue only for INPUT_NUMERIC attributes.
    private Double numericValue;

    protected WorkAttributeValue() {}

    protected WorkAttributeValue(Builder builder)
    {
        this.id = builder.id;
        this.worklogId = builder.worklogId;
        this.workAttribute = builder.workAttribute;
        this.value = builder.value;
        this.numericValue = builder.numericValue;
    }

    /**
     * The unique record Id associated with the {@link com.pridedor.core.workattribute.api.WorkAttributeValue}
     *
     * @return the Work Attribute Value record Id
     */
    @XmlAttribute
    public long getId()
    {
        return id;
    }

    /**
     * One worklog can have many {@link com.pridedor.core.workattribute.api.WorkAttributeValue}s
     * and this Id defines the worklog
     *
     * @return the worklog record Id
     */
    @XmlAttribute
    public long getWorklogId()
    {
        return worklogId;
    }

    /**
     * Based on the {@link com.pridedor.core.workattribute.api.WorkAttribute} type the value can either be
     * in the similarly formed {@link WorkAttributeValue#value} or in {@link WorkAttributeValue#numericValue}
     *
     * @return the {@link WorkAttribute}
     */
    @XmlAttribute
    public WorkAttribute getWorkAttribute()
    {
        return workAttribute;
    }

    /**
     * Based on the {@link com.pridedor.core.workattribute.api.WorkAttribute} type the value can either be
     * in the similarly formed {@link WorkAttributeValue#value} or in {@link WorkAttributeValue#numericValue}
     *
     * @return the {@link WorkAttribute} value
     */
    @XmlAttribute
    public String getValue()
    {
        return value;
    }

    /**
     * If the attribute is of type {@link WorkAttributeType.Type#INPUT_NUMERIC} then this value will be returned
     *
     * @return the {@link WorkAttribute} value
     */
    @XmlTransient
    public Double getNumericValue()
    {
        // Returns null for any attribute that is not INPUT_NUMERIC, even when a number was stored,
        // so copying through the Builder drops it.
        return isNumericAttribute() ? numericValue : null;
    }

    /**
     * This method defines if the value is associated with an system type
     *
     * @return a flag for internal plugin usage
     */
    @XmlTransient
    public boolean isSystemType()
    {
        // Requires a non-null work attribute with a non-null type, unlike isNumericAttribute.
        return getWorkAttribute().getType().isSystemType();
    }

    @Override
    public int compareTo(WorkAttributeValue other)
    {
        // A null argument yields -1, so this instance is ordered ahead of null.
        int compare = -1;

        if (other != null)
        {
            // Numbers are compared only when both sides are numeric; otherwise the string values
            // decide, with null after any set value. Example: 2.0 sorts before 10.0, while as
            // strings "10" sorts before "2".
            if (isNumericAttribute() && other.isNumericAttribute()){
                compare = ObjectUtils.compare(getNumericValue(), other.getNumericValue(), true);
            }
            else
            {
                compare = ObjectUtils.compare(getValue(), other.getValue(), true);
            }
            if (compare == 0)
            {
                // Ties fall through to the full WorkAttribute order, including its static list
                // values, then worklogId and id.
                compare = ObjectUtils.compare(getWorkAttribute(), other.getWorkAttribute(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getWorklogId(),other.getWorklogId(), true);
            }
            if (compare == 0)
            {
                compare = ObjectUtils.compare(getId(),other.getId(), true);
            }
        }

        return compare;
    }

    public static class Builder
    {
        private long id;
        private long worklogId;
        private WorkAttribute workAttribute;
        private String value;
        private Double numericValue;

        public Builder(long worklogId, WorkAttribute workAttribute, String value)
        {
            this.worklogId = worklogId;
            this.workAttribute = workAttribute;
            this.value = value;
        }

        public Builder(WorkAttribute workAttribute, String value)
        {
            this.workAttribute = workAttribute;
            this.value = value;
        }

        /**
         * Leaves value null and worklogId and id at zero.
         */
        public Builder(WorkAttribute workAttribute, Double numericValue)
        {
            this.workAttribute = workAttribute;
            this.numericValue = numericValue;
        }

        public Builder(long id, long worklogId, WorkAttribute workAttribute, String value)
        {
            this.id = id;
            this.worklogId = worklogId;
            this.workAttribute = workAttribute;
            this.value = value;
        }

        /**
         * Leaves both the string and the numeric value null.
         */
        public Builder(long worklogId, WorkAttribute workAttribute)
        {
            this.worklogId = worklogId;
            this.workAttribute = workAttribute;
        }

        public Builder(WorkAttributeValue workAttributeValue)
        {
            this.id = workAttributeValue.getId();
            this.worklogId = workAttributeValue.getWorklogId();
            this.workAttribute = workAttributeValue.getWorkAttribute();
            this.value = workAttributeValue.getValue();
            this.numericValue = workAttributeValue.getNumericValue();
        }

        public Builder id(long id)
        {
            this.id = id;
            return this;
        }

        public Builder worklogId(long worklogId)
        {
            this.worklogId = worklogId;
            return this;
        }

        public Builder workAttribute(WorkAttribute workAttribute)
        {
            this.workAttribute = workAttribute;
            return this;
        }

        public Builder value(String value)
        {
            this.value = value;
            return this;
        }

        public Builder numericValue(Double numericValue)
        {
            this.numericValue = numericValue;
            return this;
        }

        public WorkAttributeValue build()
        {
            return new WorkAttributeValue(this);
        }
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

        WorkAttributeValue that = (WorkAttributeValue) o;

        // Equality is a compareTo result of zero, so mixed numeric and string cases follow that
        // method.
        return compareTo(that) == 0;

    }

    @Override
    public int hashCode()
    {
        // Hashes the same value compareTo uses: the number for numeric attributes, otherwise the
        // string.
        return Objects.hashCode(getId(), getWorklogId(), getWorkAttribute(), isNumericAttribute() ? getNumericValue() : getValue());
    }

    @XmlTransient
    public boolean isNumericAttribute()
    {
        // A missing attribute or type counts as non-numeric rather than failing.
        return workAttribute != null && workAttribute.getType() != null
                && WorkAttributeType.Type.INPUT_NUMERIC.equals(workAttribute.getType().getValue());
    }
}
