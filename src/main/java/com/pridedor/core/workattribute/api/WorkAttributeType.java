/*
 * Pairs a Type constant with an optional display name. Each constant carries an i18n key and a
 * system flag, and of the declared constants only BILLABLE_SECONDS sets that flag. Ordering,
 * equality and hashing look only at the Type, so two instances with the same Type but different
 * names are equal.
 */
package com.pridedor.core.workattribute.api;

import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.ObjectUtils;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Provides work attribute field type(s).
 */
@XmlRootElement (name = "work-attribute-type")
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkAttributeType implements Comparable<WorkAttributeType>
{

    private String name;
    private Type value;

    public enum Type
    {
        ACCOUNT("tempo-core.work.attribute.type.account"),
        BILLABLE_SECONDS("tempo-core.work.attribute.type.billable.seconds", true),
        CHECKBOX("tempo-core.work.attribute.type.checkbox"),
        DYNAMIC_DROPDOWN("tempo-core.work.attribute.type.dynamic.dropdown"),
        INPUT_FIELD("tempo-core.work.attribute.type.input.field"),
        INPUT_NUMERIC("tempo-core.work.attribute.type.input.numeric"),
        STATIC_LIST("tempo-core.work.attribute.type.static.list");

        private String i18nKey;
        private boolean systemType;

        Type(String i18nKey)
        {
            // A constant declared with only a key gets systemType false.
            this(i18nKey, false);
        }

        Type(String i18nKey, boolean systemType)
        {
            this.i18nKey = i18nKey;
            this.systemType = systemType;
        }

        public String getI18nKey()
        {
            return i18nKey;
        }

        /**
         * Private, but the outer class's isSystemType can still call it because the enum is nested
         * inside that class.
         */
        private boolean isSystemType()
        {
            return systemType;
        }
        /**
         * Builds a new instance with no custom name on every call, so getName on the result falls
         * back to this constant's i18n key.
         */
        public WorkAttributeType getType() { return new Builder(this).build(); }
    }

    protected WorkAttributeType() {}

    protected WorkAttributeType(Builder builder)
    {
        this.name = builder.name;
        this.value = builder.value;
    }

    /**
     * Custom types will have custom set names, otherwise the i18n key of the type is used
     *
     * @return The name that the user will see
     */
    @XmlAttribute
    public String getName()
    {
        // Uses the i18n key only when no name was set, e.g. a type built from CHECKBOX alone
        // returns the CHECKBOX key; with both name and value null it returns null.
        return (name == null && getValue() != null)
                ? this.getValue().getI18nKey()
                : name;
    }

    
    /**
     * @return The value holds the type of Work Attribute
     */
    @XmlAttribute
    public Type getValue()
    {
        return value;
    }

    /**
     * This method defines if the type is a system type
     *
     * @return a flag for internal plugin usage
     */
    @XmlAttribute
    public boolean isSystemType() { return getValue() != null && getValue().isSystemType(); }

    public static class Builder
    {

        private String name;
        private Type value;

        public Builder(Type value)
        {
            this.value = value;
        }

        public Builder name(String name)
        {
            this.name = name;
            return this;
        }

        public WorkAttributeType build()
        {
            // A null Type produces null rather than an instance, so callers of build must handle a
            // null result.
            return value != null ? new WorkAttributeType(this) : null;
        }
    }

    @Override
    public int compareTo(WorkAttributeType other)
    {
        int compare = -1;
        if (other != null)
        {
            // Enum comparison follows declaration order, so ACCOUNT sorts before STATIC_LIST; a
            // null value sorts last, and names are never compared.
            compare = ObjectUtils.compare(getValue(), other.getValue(), true);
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

        WorkAttributeType that = (WorkAttributeType) o;

        return compareTo(that) == 0;

    }

    @Override
    public int hashCode()
    {
        // Hashes only the Type, matching equals.
        return Objects.hashCode(getValue());
    }
}
