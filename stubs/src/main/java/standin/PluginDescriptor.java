// Stand-in plugin system: reads the plugin's atlassian-plugin.xml (plugin key, name, version, components, REST
// modules, Active Objects entities, i18n bundles, webwork actions with their views; the web sections, web items, web
// panels and web resources are kept as elements for the stand-in to make their modules from).
package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Only component, rest, ao, webwork1, web-section, web-item, web-panel, web-resource and i18n
 * resource elements are read, and other module types such as servlet are skipped, whereas the
 * Atlassian plugin framework gives each top-level module element a module descriptor.
 */
public class PluginDescriptor {
    final String key;
    final String name;
    final String version;
    final List<String> componentClasses = new ArrayList<>();
    final List<RestModule> restModules = new ArrayList<>();
    final List<String> entityClasses = new ArrayList<>();
    final List<String> i18nBundles = new ArrayList<>();
    /** Webwork action alias to the action. */
    final Map<String, Action> actions = new HashMap<>();
    final List<Element> webModules = new ArrayList<>();

    static class Action {
        final String className;
        /** View name to its Velocity template. */
        final Map<String, String> views = new HashMap<>();

        Action(String className) {
            this.className = className;
        }
    }

    static class RestModule {
        final String path;
        final String version;
        final List<String> packages = new ArrayList<>();

        RestModule(String path, String version) {
            this.path = path;
            this.version = version;
        }
    }

    PluginDescriptor(InputStream xml) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
        Element root = document.getDocumentElement();
        key = root.getAttribute("key");
        name = root.getAttribute("name");
        Element info = child(root, "plugin-info");
        version = info != null && child(info, "version") != null ? child(info, "version").getTextContent().trim() : "1.0";
        for (Element element : children(root)) {
            switch (element.getTagName()) {
                case "component":
                    componentClasses.add(element.getAttribute("class"));
                    break;
                case "rest":
                    RestModule rest = new RestModule(element.getAttribute("path"), element.getAttribute("version"));
                    children(element).stream().filter(e -> e.getTagName().equals("package"))
                            .forEach(e -> rest.packages.add(e.getTextContent().trim()));
                    restModules.add(rest);
                    break;
                case "ao":
                    children(element).stream().filter(e -> e.getTagName().equals("entity"))
                            .forEach(e -> entityClasses.add(e.getTextContent().trim()));
                    break;
                case "webwork1":
                    for (Element actionElement : children(child(element, "actions"))) {
                        Action action = new Action(actionElement.getAttribute("name"));
                        children(actionElement).forEach(view -> action.views.put(view.getAttribute("name"), view.getTextContent().trim()));
                        actions.put(actionElement.getAttribute("alias"), action);
                    }
                    break;
                case "web-section":
                case "web-item":
                case "web-panel":
                case "web-resource":
                    webModules.add(element);
                    break;
                case "resource":
                    if ("i18n".equals(element.getAttribute("type"))) {
                        i18nBundles.add(element.getAttribute("location"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static Element child(Element parent, String tag) {
        return children(parent).stream().filter(e -> e.getTagName().equals(tag)).findFirst().orElse(null);
    }

    static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                elements.add((Element) nodes.item(i));
            }
        }
        return elements;
    }
}
