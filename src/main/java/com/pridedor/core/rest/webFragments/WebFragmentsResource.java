/*
 * Serves GET webFragments/header/{type}/{key} as JSON with four groups of header links. Mode links
 * and agile links are fetched for the given key and type, browse links come from a fixed section,
 * and report links come from a tab location. Each SimpleLink returned by TempoWebFragments is
 * wrapped in a TempoSimpleLinkBean by SIMPLE_LINK_TO_BEAN, and the four groups are assembled into
 * a HeaderBean. The report links depend on the mode links: the first mode link's href is the
 * location searched for report tabs.
 */
package com.pridedor.core.rest.webFragments;

import com.atlassian.jira.plugin.webfragment.model.SimpleLink;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.pridedor.core.rest.api.HeaderBean;
import com.pridedor.core.rest.api.TempoSimpleLinkBean;
import com.pridedor.core.view.api.TempoWebFragments;

import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("webFragments")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class WebFragmentsResource {

    private final TempoWebFragments tempoWebFragments;

    public WebFragmentsResource(TempoWebFragments tempoWebFragments) {
        this.tempoWebFragments = tempoWebFragments;
    }

    @GET
    @Path("/header/{type}/{key}")
    public Response getHeader(@PathParam("type") String type, @PathParam("key") String key) {
        // Section names are built from the path type. For example, type "team" gives
        // "tempo.team.view.modes" here and "tempo.teams.view.reports" for the reports below.
        // Collections2.transform returns a lazy view, so a bean is created each time an element is
        // read.
        Collection<TempoSimpleLinkBean> modeLinkBeans = Collections2.transform(tempoWebFragments.getTempoModeLinks(key, type, "tempo." + type + ".view.modes"), SIMPLE_LINK_TO_BEAN);
        Collection<TempoSimpleLinkBean> agileLinkBeans = Collections2.transform(tempoWebFragments.getTempoModeLinks(key, type, "tempo.core.agile.links"), SIMPLE_LINK_TO_BEAN);
        Collection<TempoSimpleLinkBean> browseLinkBeans = Collections2.transform(tempoWebFragments.getLinksBySection("tempo.header.browse"), SIMPLE_LINK_TO_BEAN);

        Collection<TempoSimpleLinkBean> reportLinkBeans = Lists.newArrayList();

        // Report tabs are only looked up when at least one mode link exists; otherwise the report
        // group stays an empty list.
        if (modeLinkBeans != null && !modeLinkBeans.isEmpty()) {
            // Calling next() on the lazy view builds a fresh bean for the first mode link just to
            // read its href.
            String reportsUrlFragment = modeLinkBeans.iterator().next().getHref();
            reportLinkBeans.addAll(Collections2.transform(tempoWebFragments.getTabLinksByLocation(reportsUrlFragment, "tempo." + type + "s.view.reports"), SIMPLE_LINK_TO_BEAN));
        }

        HeaderBean.Builder builder = new HeaderBean.Builder();
        return Response.ok(builder.browseLinks(browseLinkBeans).modeLinks(modeLinkBeans).agileLinks(agileLinkBeans).reportLinks(reportLinkBeans).build()).build();
    }

    /**
     * Field initializers run during construction, so this function is set before any request
     * reaches getHeader, even though it is declared below it.
     */
    private final Function<SimpleLink, TempoSimpleLinkBean> SIMPLE_LINK_TO_BEAN =
            new Function<SimpleLink, TempoSimpleLinkBean>() {
                public TempoSimpleLinkBean apply(SimpleLink simpleLink) {
                    return new TempoSimpleLinkBean(simpleLink);
                }
            };
}
