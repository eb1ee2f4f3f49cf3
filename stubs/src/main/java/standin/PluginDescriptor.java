// Stand-in plugin system: reads the plugin's atlassian-plugin.xml (plugin key, name, version, components, REST
// modules, Active Objects entities, i18n bundles).
package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class PluginDescriptor {
    final String key;
    final String name;
    final String version;
    final List<String> componentClasses = new ArrayList<>();
    final List<RestModule> restModules = new ArrayList<>();
    final List<String> entityClasses = new ArrayList<>();
    final List<String> i18nBundles = new ArrayList<>();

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

    private static Element child(Element parent, String tag) {
        return children(parent).stream().filter(e -> e.getTagName().equals(tag)).findFirst().orElse(null);
    }

    private static List<Element> children(Element parent) {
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
