/*
 * Exposes a POST endpoint at /analytics/track that accepts a JSON AnalyticsBean, converts it with
 * AnalyticsMessageMapper and hands the message to TempoAnalyticsService.track. Failures are only
 * logged, so the caller cannot tell whether the event was recorded.
 */
package com.pridedor.core.analytics.rest;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.pridedor.core.analytics.api.AnalyticsBean;
import com.pridedor.core.analytics.api.TempoAnalyticsService;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Path("/analytics")
@Consumes({ "application/json" })
@Produces({ "application/json" })
@Component
public class AnalyticsResource {

    private static final Logger log = Logger.getLogger(AnalyticsResource.class);

    private final TempoAnalyticsService tempoUserAnalyticsService;

    @Autowired
    public AnalyticsResource(TempoAnalyticsService tempoUserAnalyticsService) {
        this.tempoUserAnalyticsService = tempoUserAnalyticsService;
    }

    @RequiresXsrfCheck
    @Path("/track")
    @POST
    public Response trackUserEvent(AnalyticsBean analyticsBean) {
        // A null or invalid bean is dropped silently rather than rejected, and the endpoint still
        // answers with success.
        if (analyticsBean != null && analyticsBean.isAnalyticsBeanValid()) {
            ServiceOutcome<Boolean> result = tempoUserAnalyticsService.track(AnalyticsMessageMapper.fromBean(analyticsBean));
            if (!result.isValid()) {
                log.warn(result.getErrorCollection());
            }
        }
        // Answers 200 with no body whether the bean was skipped, tracked or failed.
        return Response.ok().build();
    }
}
