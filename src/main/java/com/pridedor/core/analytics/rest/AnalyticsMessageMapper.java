/*
 * Converts an AnalyticsBean received over REST into an AnalyticsMessage. It passes the bean's
 * event to the builder and copies the type (given as a string), context, properties and traits.
 */
package com.pridedor.core.analytics.rest;

import com.pridedor.core.analytics.api.AnalyticsBean;
import com.pridedor.core.analytics.api.AnalyticsMessage;

public class AnalyticsMessageMapper {
    private AnalyticsMessageMapper() {}

    public static AnalyticsMessage fromBean(AnalyticsBean analyticsBean) {
        return new AnalyticsMessage.Builder(analyticsBean.getEvent())
                .withTypeFromString(analyticsBean.getType())
                .withContext(analyticsBean.getContext())
                .withProperties(analyticsBean.getProperties())
                .withTraits(analyticsBean.getTraits())
                .build();
    }
}
