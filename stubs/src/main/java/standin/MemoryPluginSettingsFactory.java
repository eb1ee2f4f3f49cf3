// Stand-in for SAL's plugin settings: namespaced key/value maps in memory.
package standin;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryPluginSettingsFactory implements PluginSettingsFactory {
    private static final String GLOBAL = "";
    private final Map<String, Map<String, Object>> namespaces = new ConcurrentHashMap<>();

    @Override
    public PluginSettings createSettingsForKey(String key) {
        Map<String, Object> values = namespaces.computeIfAbsent(key == null ? GLOBAL : key, k -> new ConcurrentHashMap<>());
        return new PluginSettings() {
            @Override
            public Object get(String name) {
                return values.get(name);
            }

            @Override
            public Object put(String name, Object value) {
                // Any value type is stored here; SAL accepts only strings, lists, maps and
                // Properties and throws IllegalArgumentException for anything else.
                return value == null ? values.remove(name) : values.put(name, value);
            }

            @Override
            public Object remove(String name) {
                return values.remove(name);
            }
        };
    }

    @Override
    public PluginSettings createGlobalSettings() {
        return createSettingsForKey(null);
    }
}
