/*
 * Holds a normalized analytics event ready to be sent, built through its Builder. Construction
 * turns a null type into TRACK. It also copies each map into a new HashMap with null values
 * removed, so the map getters never return null. After building, addTraits is the only mutator; it
 * merges extra traits into the message's own copy. The two should-send checks use the traits and
 * instance id to decide whether identify and group messages go with the event. A Builder can also
 * be seeded from an existing message to derive a modified copy.
 */
package com.pridedor.core.analytics.api;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AnalyticsMessage
{
    private String event;
    private String userId;
    private String instanceId;
    private Type type;
    private Map<String, Object> context;
    private Map<String, Object> properties;
    private Map<String, Object> traits;

    public AnalyticsMessage( AnalyticsMessage.Builder builder )
    {
        event = builder.event;
        userId = builder.userId;
        instanceId = builder.instanceId;
        type = getSafeType( builder.type );
        // Each map is copied, so changes to the builder's input maps after build do not reach the
        // message.
        context = getSafeMap( builder.context );
        properties = getSafeMap( builder.properties );
        traits = getSafeMap( builder.traits );
    }

    public String getEvent()
    {
        return event;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getInstanceId()
    {
        return instanceId;
    }

    public Type getType()
    {
        return type;
    }

    public Map<String, Object> getContext()
    {
        return context;
    }

    public Map<String, Object> getProperties()
    {
        return properties;
    }

    public Map<String, Object> getTraits()
    {
        return traits;
    }

    /**
     * Null input adds nothing, null values are dropped, and existing keys are overwritten. For
     * example, traits {a=1} plus {a=2, b=null} gives {a=2}.
     */
    public void addTraits( Map<String, Object> traits )
    {
        this.traits.putAll( getSafeMap( traits ) );
    }

    public boolean isTypeScreen()
    {
        return type == Type.SCREEN;
    }

    public boolean isTypeTrack()
    {
        return type == Type.TRACK;
    }

    /**
     * True only when there is an instance id and at least one trait. For example, instanceId "x"
     * with empty traits gives false.
     */
    public boolean shouldSendGroupMessage()
    {
        return instanceId != null && shouldSendIdentifyMessage();
    }

    public boolean shouldSendIdentifyMessage()
    {
        // traits is never null after construction, so no null check is needed here.
        return !traits.isEmpty();
    }

    private static Type getSafeType( Type type )
    {
        if ( type == null )
        {
            return AnalyticsMessage.Type.TRACK;
        }
        return type;
    }

    private static Map<String, Object> getSafeMap( Map<String, Object> source )
    {
        if ( source == null )
        {
            return Maps.newHashMap();
        }
        Map<String, Object> target = Maps.newHashMap( source );
        // Removes every entry whose value is null, so {a=1, b=null} becomes {a=1}; keys themselves
        // are not filtered.
        target.values().removeAll( Collections.singleton( null ) );
        return target;
    }

    public static class Builder
    {
        private String event;
        private String userId;
        private String instanceId;
        private Type type;
        private Map<String, Object> context;
        private Map<String, Object> properties;
        private Map<String, Object> traits;

        /**
         * Event is the one required field; a null event throws IllegalArgumentException with the
         * message "event".
         */
        public Builder( String event )
        {
            this.event = argumentNotNull( event, "event" );
        }

        /**
         * Shares the message's map references, but build() copies them again, so the derived
         * message does not share maps with the original.
         */
        public Builder( AnalyticsMessage analyticsMessage )
        {
            this.event = analyticsMessage.event;
            this.userId = analyticsMessage.userId;
            this.instanceId = analyticsMessage.instanceId;
            this.type = analyticsMessage.type;
            this.context = analyticsMessage.context;
            this.properties = analyticsMessage.properties;
            this.traits = analyticsMessage.traits;
        }

        public Builder withUserId( String userId )
        {
            this.userId = userId;
            return this;
        }

        public Builder withInstanceId( String instanceId )
        {
            this.instanceId = instanceId;
            return this;
        }

        public Builder withType( Type type )
        {
            this.type = type;
            return this;
        }

        /**
         * Accepts "track" or "screen" in any case. It also accepts null, which leaves the type to
         * default to TRACK at build. Any other string throws IllegalArgumentException.
         */
        public Builder withTypeFromString( String type )
        {
            this.type = parseMessageType( type );
            return this;
        }

        public Builder withContext( Map<String, Object> context )
        {
            this.context = context;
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

        public AnalyticsMessage build()
        {
            return new AnalyticsMessage( this );
        }

        private static <T> T argumentNotNull( T argument, String argumentName )
        {
            if ( argument == null )
            {
                throw new IllegalArgumentException( argumentName );
            }
            return argument;
        }

        /**
         * The null check comes after the comparisons because lowerCase(null) returns null, which
         * matches neither literal.
         */
        private static Type parseMessageType( String type )
        {
            if ( "track".equals( StringUtils.lowerCase( type ) ) )
            {
                return Type.TRACK;
            }
            else if ( "screen".equals( StringUtils.lowerCase( type ) ) )
            {
                return Type.SCREEN;
            }
            else if ( type == null )
            {
                return null;
            }
            throw new IllegalArgumentException( "type" );
        }
    }

    public enum Type
    {
        TRACK,
        SCREEN;
    }
}
