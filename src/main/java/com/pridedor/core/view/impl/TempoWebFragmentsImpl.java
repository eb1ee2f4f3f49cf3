/*
 * Turns Jira web fragment modules into lists of SimpleLink for the current HTTP request, which
 * every method reads from ExecutingHttpRequest. getTempoModeLinks hands a key, a type and the
 * logged-in user to SimpleLinkManager for one section, and also stores key and type as request
 * attributes. getLinksBySection and getTabLinksByLocation ask WebInterfaceManager for displayable
 * web items or web panels and build one link per descriptor, with labels resolved through
 * I18nResources. hasAnyItemsOrPanels counts both kinds for a section. These three
 * WebInterfaceManager callers share getContext, which adds the helper and the authenticated
 * username to the helper's context parameters before conditions are checked.
 */
package com.pridedor.core.view.impl;

import com.atlassian.jira.plugin.webfragment.SimpleLinkManager;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.plugin.webfragment.model.SimpleLink;
import com.atlassian.jira.plugin.webfragment.model.SimpleLinkImpl;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.plugin.web.descriptors.WebItemModuleDescriptor;
import com.atlassian.plugin.web.descriptors.WebPanelModuleDescriptor;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.pridedor.core.view.api.TempoWebFragments;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TempoWebFragmentsImpl implements TempoWebFragments {

    private final WebInterfaceManager webInterfaceManager;
    private final UserAuthenticationContext authenticationContext;
    private final SimpleLinkManager simpleLinkManager;
    private final I18nResources i18nResources;

    public TempoWebFragmentsImpl(
            final WebInterfaceManager webInterfaceManager,
            final UserAuthenticationContext authenticationContext,
            final SimpleLinkManager simpleLinkManager,
            final I18nResources i18nResources) {
        this.webInterfaceManager = webInterfaceManager;
        this.authenticationContext = authenticationContext;
        this.simpleLinkManager = simpleLinkManager;
        this.i18nResources = i18nResources;
    }

    public List<SimpleLink> getTempoModeLinks(final String key, final String type, final String section) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        params.put("type", type);
        Optional<TempoUser> authenticatedUser = authenticationContext.findAuthenticatedUser();
        // Stores the TempoUser object itself under "username", unlike getContext, which stores the
        // username string; the value is null when nobody is authenticated.
        params.put("username", authenticatedUser.isPresent() ? authenticatedUser.get() : null);
        // The params map becomes the helper's context parameters, so link conditions and URL
        // rendering can see key, type and username.
        JiraHelper helper = new JiraHelper(ExecutingHttpRequest.get(), null, params);
        // Also exposes key and type as attributes of the current request, so they are readable for
        // the rest of this request outside the helper.
        ExecutingHttpRequest.get().setAttribute(TEMPO_MODE_LINK_KEY, key);
        ExecutingHttpRequest.get().setAttribute(TEMPO_MODE_LINK_TYPE, type);
        // orNull passes a null user through to the conversion when no one is logged in, so
        // anonymous requests still get the links that anonymous users may see.
        return this.simpleLinkManager.getLinksForSection(section,
                JiraUserUtils.toApplicationUser(authenticatedUser.orNull()), helper);
    }

    public List<SimpleLink> getLinksBySection(final String section) {
        JiraHelper helper = new JiraHelper(ExecutingHttpRequest.get());
        Map<String, Object> context = getContext(helper);
        // Only items whose conditions pass against this context are returned, so the loop never
        // sees hidden items.
        List<WebItemModuleDescriptor> descriptors = this.webInterfaceManager.getDisplayableItems(section, context);
        List<SimpleLink> links = Lists.newArrayList();
        for (WebItemModuleDescriptor descriptor : descriptors) {
            // The rendered URL has no context path; it is prefixed when the link is built, e.g.
            // context path "/jira" and URL "/secure/Page.jspa" give "/jira/secure/Page.jspa".
            String url = descriptor.getLink().getRenderedUrl(context);
            // The translated label is used for both the link's label and its title.
            String label = i18nResources.getText(descriptor.getWebLabel().getKey());
            SimpleLink link = new SimpleLinkImpl(descriptor.getLink().getId(), label,
                    label, null, descriptor.getStyleClass(), descriptor.getParams(),
                    helper.getRequest().getContextPath() + url, descriptor.getLink().getAccessKey(context));
            links.add(link);
        }
        return links;
    }

    public List<SimpleLink> getTabLinksByLocation(final String urlFragment, final String location) {
        JiraHelper helper = new JiraHelper(ExecutingHttpRequest.get());
        List<WebPanelModuleDescriptor> descriptors = this.webInterfaceManager.getDisplayableWebPanelDescriptors(location, getContext(helper));
        List<SimpleLink> links = Lists.newArrayList();
        for (WebPanelModuleDescriptor descriptor : descriptors) {
            String label = i18nResources.getText(descriptor.getWebLabel().getKey());
            // The tab URL appends to urlFragment with "&", so urlFragment must already hold a
            // query string: "page?x=1" with section "a" and tab "b" gives
            // "page?x=1&section=a&tab=b"; a missing web param appears as the text null.
            SimpleLink link = new SimpleLinkImpl(descriptor.getCompleteKey(), label, label, null, null,
                    descriptor.getParams(), urlFragment + "&section=" + descriptor.getWebParams().get("section") + "&tab=" +
                    descriptor.getWebParams().get("tab"), null);
            links.add(link);
        }
        return links;
    }

    public boolean hasAnyItemsOrPanels(final String section) {
        JiraHelper helper = new JiraHelper(ExecutingHttpRequest.get());
        Map<String, Object> context = getContext(helper);
        // Both queries always run, even when items alone would already give a nonzero total.
        int size = this.webInterfaceManager.getDisplayableItems(section, context).size() +
                this.webInterfaceManager.getDisplayableWebPanels(section, context).size();
        return size > 0;
    }

    /**
     * Adds entries to the map returned by getContextParams and returns that same map, so the
     * helper, and the username string or null, reach condition checks and URL rendering.
     */
    private Map<String, Object> getContext(final JiraHelper helper) {
        Map<String, Object> context = helper.getContextParams();
        context.put("helper", helper);
        Optional<TempoUser> authenticatedUser = this.authenticationContext.findAuthenticatedUser();
        context.put("username", authenticatedUser.isPresent() ? authenticatedUser.get().getUsername() : null);
        return context;
    }
}
