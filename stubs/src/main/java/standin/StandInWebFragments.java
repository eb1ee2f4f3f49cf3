// Stand-in for Jira's web fragments (WebInterfaceManager and SimpleLinkManager): the web sections, web items and web
// panels of the enabled plugins at a section or location whose condition holds in the context, by weight. A link's label (and
// title) is the text of its label key in the plugin's i18n bundles (the key itself when they lack it); a URL starting
// with "/" gets the request's context path.
package standin;

import com.atlassian.jira.plugin.webfragment.SimpleLinkManager;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.plugin.webfragment.model.SimpleLink;
import com.atlassian.jira.plugin.webfragment.model.SimpleLinkImpl;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.web.WebInterfaceManager;
import com.atlassian.plugin.web.descriptors.WebFragmentModuleDescriptor;
import com.atlassian.plugin.web.descriptors.WebItemModuleDescriptor;
import com.atlassian.plugin.web.descriptors.WebPanelModuleDescriptor;
import com.atlassian.plugin.web.model.WebPanel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StandInWebFragments implements WebInterfaceManager, SimpleLinkManager {
    private final PluginAccessor pluginAccessor;
    private final JiraAuthenticationContext authenticationContext;

    StandInWebFragments(PluginAccessor pluginAccessor, JiraAuthenticationContext authenticationContext) {
        this.pluginAccessor = pluginAccessor;
        this.authenticationContext = authenticationContext;
    }

    private <D extends WebFragmentModuleDescriptor<?>> List<D> displayable(Class<D> type, Predicate<D> place, Map<String, Object> context) {
        return pluginAccessor.getEnabledModuleDescriptorsByClass(type).stream()
                .filter(place)
                .filter(fragment -> fragment.getCondition() == null || fragment.getCondition().shouldDisplay(context))
                .sorted(Comparator.comparingInt(WebFragmentModuleDescriptor::getWeight))
                .collect(Collectors.toList());
    }

    List<StandInWebFragment.Section> getDisplayableSections(String location, Map<String, Object> context) {
        return displayable(StandInWebFragment.Section.class, section -> location.equals(section.getLocation()), context);
    }

    @Override
    public List<WebItemModuleDescriptor> getDisplayableItems(String section, Map<String, Object> context) {
        return displayable(WebItemModuleDescriptor.class, item -> section.equals(item.getSection()), context);
    }

    @Override
    public List<WebPanelModuleDescriptor> getDisplayableWebPanelDescriptors(String location, Map<String, Object> context) {
        return displayable(WebPanelModuleDescriptor.class, panel -> location.equals(panel.getLocation()), context);
    }

    @Override
    public List<WebPanel> getDisplayableWebPanels(String location, Map<String, Object> context) {
        return getDisplayableWebPanelDescriptors(location, context).stream().map(ModuleDescriptor::getModule).collect(Collectors.toList());
    }

    @Override
    public List<SimpleLink> getLinksForSection(String section, ApplicationUser user, JiraHelper helper) {
        Map<String, Object> context = new HashMap<>(helper.getContextParams());
        context.put("user", user);
        context.put("helper", helper);
        I18nHelper i18n = authenticationContext.getI18nHelper();
        List<SimpleLink> links = new ArrayList<>();
        for (WebItemModuleDescriptor item : getDisplayableItems(section, context)) {
            String url = item.getLink().getRenderedUrl(context);
            String label = i18n.getText(item.getWebLabel().getKey());
            // The title repeats the label and the icon is always null, whereas Jira takes the
            // title from the item's tooltip and the icon from the item's icon.
            links.add(new SimpleLinkImpl(item.getLink().getId(), label, label, null,
                    item.getStyleClass(), item.getParams(), url.startsWith("/") ? helper.getRequest().getContextPath() + url : url,
                    item.getLink().getAccessKey(context)));
        }
        return links;
    }
}
