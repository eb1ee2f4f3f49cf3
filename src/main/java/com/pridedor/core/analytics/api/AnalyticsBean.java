/*
 * Carries an analytics event received in serialized form; its fields are bound by XML attribute
 * annotations, and unknown JSON properties are ignored. A Builder fills the event, type and three
 * maps, and never sets the deprecated UUID fields. The type and map getters fill in defaults
 * lazily and store them on the bean: a missing type becomes track and a missing map becomes an
 * empty one. Validation requires a non-blank event and a type of track or screen, compared
 * case-insensitively.
 */
package com.pridedor.core.analytics.api;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class AnalyticsBean
{
    @XmlAttribute
    String event;
    @XmlAttribute
    String type;
    @XmlAttribute
    Map<String, Object> properties;
    @XmlAttribute
    Map<String, Object> traits;
    @XmlAttribute
    Map<String, Object> context;

    @Deprecated
    @XmlAttribute
    String userUUID;

    @Deprecated
    @XmlAttribute
    String instanceUUID;

    /**
     * No-argument constructor for serializers that build objects reflectively; all fields start
     * null.
     */
    private AnalyticsBean()
    {
    }

    /**
     * Map references are copied as given, so later changes to the maps passed to the builder show
     * through in the bean.
     */
    private AnalyticsBean( Builder builder )
    {
        this.event = builder.event;
        this.type = builder.type;
        this.properties = builder.properties;
        this.traits = builder.traits;
        this.context = builder.context;
    }

    public String getEvent()
    {
        return event;
    }

    public String getType()
    {
        // The default is written back, so a bean deserialized without a type reports and keeps
        // track from then on.
        if ( type == null )
        {
            type = "track";
        }
        return type;
    }

    public Map<String, Object> getProperties()
    {
        // The new map is stored in the field, so callers can add entries and see them on later
        // calls.
        if ( properties == null )
        {
            properties = Maps.newHashMap();
        }
        return properties;
    }

    public Map<String, Object> getTraits()
    {
        if ( traits == null )
        {
            traits = Maps.newHashMap();
        }
        return traits;
    }

    public Map<String, Object> getContext()
    {
        if ( context == null )
        {
            context = Maps.newHashMap();
        }
        return context;
    }

    public boolean isEventValid()
    {
        // Null, empty or whitespace-only events are invalid.
        return StringUtils.isNotBlank( getEvent() );
    }

    public boolean isTypeValid()
    {
        // Because a null type defaults to track, a bean with no type is valid; any other value,
        // such as "identify", is not.
        return isTypeTrack() || isTypeScreen();
    }

    public boolean isAnalyticsBeanValid()
    {
        return isEventValid() && isTypeValid();
    }

    public boolean isTypeScreen()
    {
        // Lowercasing lets "SCREEN" or "Screen" match as well.
        return "screen".equals( StringUtils.lowerCase( getType() ) );
    }

    public boolean isTypeTrack()
    {
        return "track".equals( StringUtils.lowerCase( getType() ) );
    }

    public static class Builder
    {
        private String event;
        private String type;
        private Map<String, Object> properties;
        private Map<String, Object> traits;
        private Map<String, Object> context;

        public Builder withEvent( String event )
        {
            this.event = event;
            return this;
        }

        public Builder withType( String type )
        {
            this.type = type;
            return this;
        }

        public Builder withProperties( Map<String, Object> properties )
        {
            this.properties = properties;
            return this;
        }

        public Builder withTraits( Map<String, Object> traits )
        {
            this.traits = traits;
            return this;
        }

        public Builder withContext( Map<String, Object> context )
        {
            this.context = context;
            return this;
        }

        public AnalyticsBean build()
        {
            return new AnalyticsBean( this );
        }

    }
}
