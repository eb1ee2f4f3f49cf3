// Stand-in for Atlassian Web Resources (PageBuilderService and WebResourceManager): the web resources and contexts the
// page being served requires, and the plugins' web-resource modules with their conditions. A page lists each
// required resource, and each resource of a required context or of atl.general, that its condition lets in, with the
// query a URL-reading condition adds to its URL (and reads back from there). The plugin ships no resource files.
package standin;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;
import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.webresource.WebResourceManager;
import com.atlassian.plugin.webresource.condition.UrlReadingCondition;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.atlassian.webresource.api.assembler.RequiredResources;
import com.atlassian.webresource.api.assembler.WebResourceAssembler;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class StandInWebResources implements PageBuilderService, WebResourceAssembler, RequiredResources, WebResourceManager {
    private static final ThreadLocal<Set<String>> KEYS = ThreadLocal.withInitial(LinkedHashSet::new);
    private static final ThreadLocal<Set<String>> CONTEXTS = ThreadLocal.withInitial(LinkedHashSet::new);
    private final PluginAccessor pluginAccessor;

    StandInWebResources(PluginAccessor pluginAccessor) {
        this.pluginAccessor = pluginAccessor;
    }

    @Override
    public WebResourceAssembler assembler() {
        return this;
    }

    @Override
    public RequiredResources resources() {
        return this;
    }

    @Override
    public RequiredResources requireWebResource(String moduleCompleteKey) {
        KEYS.get().add(moduleCompleteKey);
        return this;
    }

    @Override
    public RequiredResources requireContext(String context) {
        CONTEXTS.get().add(context);
        return this;
    }

    @Override
    public void requireResource(String moduleCompleteKey) {
        requireWebResource(moduleCompleteKey);
    }

    /** The page's web resources in the web-fragment context, as meta elements, and forgets what the page required. */
    String tags(Map<String, Object> context) {
        List<Resource> modules = pluginAccessor.getEnabledModuleDescriptorsByClass(Resource.class);
        Set<String> keys = KEYS.get();
        CONTEXTS.get().add("atl.general");
        modules.stream().filter(module -> module.contexts.stream().anyMatch(CONTEXTS.get()::contains)).forEach(module -> keys.add(module.getCompleteKey()));
        StringBuilder tags = new StringBuilder();
        for (String key : keys) {
            Resource module = modules.stream().filter(m -> m.getCompleteKey().equals(key)).findFirst().orElse(null);
            String query = module == null ? "" : module.query(context);
            if (query != null) {
                tags.append("<meta name=\"web-resource\" content=\"").append(key).append(query).append("\">\n");
            }
        }
        forget();
        return tags.toString();
    }

    static void forget() {
        KEYS.remove();
        CONTEXTS.remove();
    }

    /** A web-resource module: its contexts and its condition (a web condition or a URL-reading one). */
    static class Resource extends AbstractModuleDescriptor<Void> {
        private final List<String> contexts;
        private final Object condition;

        Resource(String pluginKey, String key, List<String> contexts, Object condition) {
            init(pluginKey, key);
            this.contexts = contexts;
            this.condition = condition;
        }

        /** The query of the resource's URL ("" for none), null when its condition leaves it out. */
        String query(Map<String, Object> context) {
            if (condition instanceof UrlReadingCondition) {
                Map<String, String> query = new LinkedHashMap<>();
                ((UrlReadingCondition) condition).addToUrl(query::put);
                return ((UrlReadingCondition) condition).shouldDisplay(query::get) ? query.entrySet().stream()
                        .map(Object::toString).collect(Collectors.joining("&", "?", "")) : null;
            }
            return condition == null || ((Condition) condition).shouldDisplay(context) ? "" : null;
        }

        @Override
        public Void getModule() {
            return null;
        }
    }
}
