/*
 * Gives a flat form of an AnalyticsMessage, with the type held as a string, so a message can be
 * carried as XML-annotated data and rebuilt later. toQueueBean and toAnalyticsMessage convert in
 * each direction. The bean does no defaulting or validation of its own: the getters return the
 * fields exactly as set, including null.
 */
package com.pridedor.core.analytics.api;

import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;

public class AnalyticsQueueBean
{
    @XmlAttribute
    String event;
    @XmlAttribute
    String type;
    @XmlAttribute
    String instanceId;
    @XmlAttribute
    String userId;
    @XmlAttribute
    Map<String, Object> properties;
    @XmlAttribute
    Map<String, Object> traits;
    @XmlAttribute
    Map<String, Object> context;

    /**
     * Instances are created only through the Builder; there is no no-argument constructor.
     */
    private AnalyticsQueueBean( Builder builder )
    {
        this.event = builder.event;
        this.type = builder.type;
        this.instanceId = builder.instanceId;
        this.userId = builder.userId;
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
        return type;
    }

    public String getInstanceId()
    {
        return instanceId;
    }

    public String getUserId()
    {
        return userId;
    }

    public Map<String, Object> getProperties()
    {
        return properties;
    }

    public Map<String, Object> getTraits()
    {
        return traits;
    }

    public Map<String, Object> getContext()
    {
        return context;
    }

    public static class Builder
    {
        private String event;
        private String type;
        private String instanceId;
        private String userId;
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

        public Builder withInstanceId( String instanceId )
        {
            this.instanceId = instanceId;
            return this;
        }

        public Builder withUserId( String userId )
        {
            this.userId = userId;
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

        public AnalyticsQueueBean build()
        {
            return new AnalyticsQueueBean( this );
        }
    }

    /**
     * A built message never has a null type, so name() yields "TRACK" or "SCREEN". The maps are
     * passed by reference, so the bean shares them with the message.
     */
    public static AnalyticsQueueBean toQueueBean( AnalyticsMessage analyticsMessage )
    {
        return new Builder()
                .withEvent( analyticsMessage.getEvent() )
                .withType( analyticsMessage.getType().name() )
                .withUserId( analyticsMessage.getUserId() )
                .withProperties( analyticsMessage.getProperties() )
                .withTraits( analyticsMessage.getTraits() )
                .withContext( analyticsMessage.getContext() )
                .withInstanceId( analyticsMessage.getInstanceId() )
                .build();
    }

    /**
     * The type string "TRACK" or "SCREEN" is lowercased by withTypeFromString and parsed back to
     * the enum. A null event or an unknown type string throws IllegalArgumentException. Building
     * copies the maps and drops null values, so the result does not share maps with the bean.
     */
    public static AnalyticsMessage toAnalyticsMessage( AnalyticsQueueBean analyticsBean )
    {
        return new AnalyticsMessage.Builder( analyticsBean.getEvent() )
                .withTypeFromString( analyticsBean.getType() )
                .withUserId( analyticsBean.getUserId() )
                .withInstanceId( analyticsBean.getInstanceId() )
                .withContext( analyticsBean.getContext() )
                .withProperties( analyticsBean.getProperties() )
                .withTraits( analyticsBean.getTraits() )
                .build();
    }
}
