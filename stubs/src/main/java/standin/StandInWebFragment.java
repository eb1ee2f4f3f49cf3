// Stand-in for the web-section, web-item and web-panel modules of a plugin's descriptor: the stand-in makes them from
// this plugin's atlassian-plugin.xml, a test adds another plugin's to a StandInPlugin. A web item's URL may name
// context values as ${name}. A web panel with a Velocity template renders it with the context and what its context
// provider adds.
package standin;

import com.atlassian.plugin.descriptors.AbstractModuleDescriptor;
import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.plugin.web.descriptors.WebFragmentModuleDescriptor;
import com.atlassian.plugin.web.descriptors.WebItemModuleDescriptor;
import com.atlassian.plugin.web.descriptors.WebPanelModuleDescriptor;
import com.atlassian.plugin.web.model.WebLabel;
import com.atlassian.plugin.web.model.WebLink;
import com.atlassian.plugin.web.model.WebPanel;
import com.atlassian.plugin.web.model.WebParam;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StandInWebFragment<T> extends AbstractModuleDescriptor<T> implements WebFragmentModuleDescriptor<T> {
    private static final Pattern CONTEXT_VALUE = Pattern.compile("\\$\\{(\\w+)}");
    private final String labelKey;
    private final int weight;
    private final Map<String, String> params = new HashMap<>();
    private Condition condition;

    StandInWebFragment(String pluginKey, String key, String labelKey, int weight) {
        init(pluginKey, key);
        this.labelKey = labelKey;
        this.weight = weight;
    }

    /** Shows the fragment only where the condition holds. */
    public StandInWebFragment<T> withCondition(Condition condition) {
        this.condition = condition;
        return this;
    }

    @Override
    public WebLabel getWebLabel() {
        return () -> labelKey;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Condition getCondition() {
        return condition;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    public static class Section extends StandInWebFragment<Void> {
        private final String location;

        Section(String pluginKey, String key, String location, String labelKey, int weight) {
            super(pluginKey, key, labelKey, weight);
            this.location = location;
        }

        public String getLocation() {
            return location;
        }

        @Override
        public Void getModule() {
            return null;
        }
    }

    public static class Item extends StandInWebFragment<Void> implements WebItemModuleDescriptor {
        private final String section;
        private final String url;

        public Item(String pluginKey, String key, String section, String labelKey, int weight, String url) {
            super(pluginKey, key, labelKey, weight);
            this.section = section;
            this.url = url;
        }

        @Override
        public String getSection() {
            return section;
        }

        @Override
        public String getStyleClass() {
            return null;
        }

        @Override
        public Void getModule() {
            return null;
        }

        @Override
        public WebLink getLink() {
            return new WebLink() {
                @Override
                public String getId() {
                    return getKey();
                }

                @Override
                public String getRenderedUrl(Map<String, Object> context) {
                    Matcher matcher = CONTEXT_VALUE.matcher(url);
                    StringBuilder rendered = new StringBuilder();
                    while (matcher.find()) {
                        // Only the ${name} form is replaced, and a context value that is missing
                        // becomes the text "null"; Jira renders the URL as a Velocity template,
                        // where $name also works and an unknown reference stays as written.
                        matcher.appendReplacement(rendered, Matcher.quoteReplacement(String.valueOf(context.get(matcher.group(1)))));
                    }
                    return matcher.appendTail(rendered).toString();
                }

                @Override
                public String getAccessKey(Map<String, Object> context) {
                    return null;
                }
            };
        }
    }

    public static class Panel extends StandInWebFragment<WebPanel> implements WebPanelModuleDescriptor, WebPanel {
        private final String location;
        private final Map<String, String> webParams;
        private String template;
        private ContextProvider contextProvider;
        private VelocityTemplateRenderer renderer;

        public Panel(String pluginKey, String key, String location, String labelKey, int weight, Map<String, String> webParams) {
            super(pluginKey, key, labelKey, weight);
            this.location = location;
            this.webParams = webParams;
        }

        @Override
        public String getLocation() {
            return location;
        }

        @Override
        public WebParam getWebParams() {
            return webParams::get;
        }

        @Override
        public WebPanel getModule() {
            return this;
        }

        Panel withTemplate(String template, ContextProvider contextProvider, VelocityTemplateRenderer renderer) {
            this.template = template;
            this.contextProvider = contextProvider;
            this.renderer = renderer;
            return this;
        }

        @Override
        public String getHtml(Map<String, Object> context) {
            if (template == null) {
                return "";
            }
            Map<String, Object> values = new HashMap<>(context);
            if (contextProvider != null) {
                values.putAll(contextProvider.getContextMap(new HashMap<>(context)));
            }
            return renderer.render(template, values);
        }
    }
}
