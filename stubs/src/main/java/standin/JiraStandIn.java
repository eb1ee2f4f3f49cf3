// The stand-in Jira: loads the instance data, opens H2 with Active Objects, wires the plugin's components from its
// atlassian-plugin.xml into a Spring context beside the host's services, makes its web fragments and web resources
// (conditions and context providers by the plugin's context), and serves the plugin's REST modules with Jersey and
// its webwork actions and Jira's pages (StandInPages) under http://localhost:${jira.port}/jira with HTTP Basic
// authentication; runs the plugin's upgrade tasks once at start.
package standin;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.ofbiz.DefaultOfBizConnectionFactory;
import com.atlassian.jira.security.JiraAuthenticationContextImpl;
import com.atlassian.plugin.ModuleDescriptor;
import com.atlassian.plugin.web.Condition;
import com.atlassian.plugin.web.ContextProvider;
import com.atlassian.plugin.webresource.condition.UrlReadingCondition;
import com.atlassian.pocketknife.internal.querydsl.schema.ProductSchemaProvider;
import com.atlassian.pocketknife.internal.querydsl.schema.SchemaProvider;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.upgrade.PluginUpgradeTask;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import net.java.ao.RawEntity;
import org.codehaus.jackson.jaxrs.JacksonJaxbJsonProvider;
import org.glassfish.jersey.server.ContainerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.support.GenericApplicationContext;
import org.w3c.dom.Element;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.stream.Collectors;

import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

public class JiraStandIn {
    private static final AtomicInteger DATABASES = new AtomicInteger();
    private final GenericApplicationContext context = new GenericApplicationContext();
    private final StandInEventPublisher eventPublisher = new StandInEventPublisher();
    private final StandInPluginAccessor pluginAccessor = new StandInPluginAccessor(eventPublisher);
    private HttpServer server;
    private ExecutorService executor;

    public static void main(String[] args) throws Exception {
        JiraStandIn jira = start(System.getProperties());
        System.out.println("Stand-in Jira with Tempo core started at " + jira.getBaseUrl());
        Thread.currentThread().join();
    }

    public static JiraStandIn start(Properties properties) throws Exception {
        return start(properties, context -> { });
    }

    /** Starts with the plugin's context changed before it starts, as only a test does (to replace a bean). */
    public static JiraStandIn start(Properties properties, Consumer<GenericApplicationContext> beforeStart) throws Exception {
        JiraStandIn jira = new JiraStandIn();
        jira.run(properties, beforeStart);
        return jira;
    }

    private void run(Properties properties, Consumer<GenericApplicationContext> beforeStart) throws Exception {
        JiraData data = JiraData.load(java.nio.file.Path.of(properties.getProperty("jira.data", "stubs/jira-data.json")));
        PluginDescriptor descriptor;
        try (InputStream xml = getClass().getClassLoader().getResourceAsStream("atlassian-plugin.xml")) {
            descriptor = new PluginDescriptor(xml);
        }
        StandInJira jira = new StandInJira(data);
        int database = DATABASES.getAndIncrement();
        H2DataSource dataSource = new H2DataSource(database == 0 ? "jira" : "jira" + database);
        DefaultOfBizConnectionFactory.setDataSource(dataSource);
        H2ActiveObjects activeObjects = new H2ActiveObjects(dataSource);
        activeObjects.migrate(entities(descriptor));
        StandInPlugin plugin = new StandInPlugin(descriptor.key, descriptor.name, descriptor.version);
        pluginAccessor.install(plugin);

        AnnotationConfigUtils.registerAnnotationConfigProcessors(context);
        var beans = context.getBeanFactory();
        beans.registerSingleton("jira", jira);
        StandInIssues issues = new StandInIssues(data, eventPublisher);
        beans.registerSingleton("issues", issues);
        beans.registerSingleton("projects", new StandInProjects(issues));
        beans.registerSingleton("userProfiles", new StandInUserProfiles(data));
        beans.registerSingleton("filters", new StandInFilters(data));
        StandInAuthenticationContext authenticationContext = new StandInAuthenticationContext(jira, descriptor.i18nBundles);
        beans.registerSingleton("jiraAuthenticationContext", authenticationContext);
        StandInWebFragments webFragments = new StandInWebFragments(pluginAccessor, authenticationContext);
        beans.registerSingleton("webFragments", webFragments);
        StandInWebResources webResources = new StandInWebResources(pluginAccessor);
        beans.registerSingleton("webResources", webResources);
        beans.registerSingleton("customFields", new StandInCustomFields(data, issues));
        beans.registerSingleton("issueSearch", new StandInIssueSearch(data, issues));
        beans.registerSingleton("cacheManager", new GuavaCacheManager());
        beans.registerSingleton("projectRoles", new StandInProjectRoles(data));
        beans.registerSingleton("permissionSchemes", new StandInPermissionSchemes(data));
        MemoryPluginSettingsFactory pluginSettingsFactory = new MemoryPluginSettingsFactory();
        beans.registerSingleton("pluginSettingsFactory", pluginSettingsFactory);
        beans.registerSingleton("eventPublisher", eventPublisher);
        beans.registerSingleton("userPreferencesManager", new MemoryUserPreferencesManager());
        VelocityTemplateRenderer velocity = new VelocityTemplateRenderer();
        beans.registerSingleton("templateRenderer", velocity);
        beans.registerSingleton("webResourceUrlProvider", new StandInWebResourceUrlProvider(data.baseUrl));
        beans.registerSingleton("pluginAccessor", pluginAccessor);
        beans.registerSingleton("activeObjects", activeObjects);
        beans.registerSingleton("databaseProvider", activeObjects.getDatabaseProvider());
        // This always gives no schema here, while in Jira it gives the schema configured for
        // Jira's database.
        beans.registerSingleton("productSchemaProvider", (ProductSchemaProvider) Optional::empty);
        beans.registerSingleton("databaseConnectionConverter", new QueryDslConnections(() -> context.getBean(SchemaProvider.class)));
        for (String componentClass : descriptor.componentClasses) {
            GenericBeanDefinition definition = new GenericBeanDefinition();
            definition.setBeanClassName(componentClass);
            definition.setAutowireMode(AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR);
            context.registerBeanDefinition(componentClass, definition);
        }
        beans.addBeanPostProcessor(new TransactionalComponents(activeObjects));
        beforeStart.accept(context);
        context.refresh();
        ComponentAccessor.initialise(context::getBean);
        upgrade(descriptor.key, pluginSettingsFactory.createGlobalSettings());
        for (Element module : descriptor.webModules) {
            plugin.withModule(webModule(descriptor.key, module, velocity));
        }

        int port = Integer.parseInt(properties.getProperty("jira.port", "2990"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        for (PluginDescriptor.RestModule rest : descriptor.restModules) {
            server.createContext("/jira/rest" + rest.path + "/" + rest.version,
                    ContainerFactory.createContainer(HttpHandler.class, restApplication(rest, jira)));
        }
        server.createContext("/jira", new StandInPages(jira, issues, descriptor, context.getAutowireCapableBeanFactory(),
                authenticationContext, webFragments, webResources, velocity));
        server.start();
    }

    /** Runs the plugin's upgrade tasks past its stored build, in build order, and stores each build done. */
    private void upgrade(String pluginKey, PluginSettings settings) throws Exception {
        String buildKey = pluginKey + ":build";
        int build = settings.get(buildKey) == null ? 0 : Integer.parseInt((String) settings.get(buildKey));
        List<PluginUpgradeTask> tasks = new ArrayList<>(context.getBeansOfType(PluginUpgradeTask.class).values());
        tasks.sort(Comparator.comparingInt(PluginUpgradeTask::getBuildNumber));
        for (PluginUpgradeTask task : tasks) {
            if (pluginKey.equals(task.getPluginKey()) && task.getBuildNumber() > build) {
                // The messages doUpgrade returns are ignored here, and the build is stored anyway,
                // while SAL stores a task's build only when the task returns no messages.
                task.doUpgrade();
                settings.put(buildKey, String.valueOf(task.getBuildNumber()));
            }
        }
    }

    /** This plugin's web section, web item, web panel or web resource; the plugin's context makes its condition and context provider. */
    private ModuleDescriptor<?> webModule(String pluginKey, Element module, VelocityTemplateRenderer velocity) throws Exception {
        Element conditionElement = PluginDescriptor.child(module, "condition");
        Object condition = conditionElement == null ? null : make(conditionElement.getAttribute("class"));
        if (condition instanceof UrlReadingCondition) {
            Map<String, String> params = new HashMap<>();
            PluginDescriptor.children(conditionElement).forEach(param -> params.put(param.getAttribute("name"), param.getAttribute("value")));
            ((UrlReadingCondition) condition).init(params);
        }
        String key = module.getAttribute("key");
        if (module.getTagName().equals("web-resource")) {
            return new StandInWebResources.Resource(pluginKey, key, PluginDescriptor.children(module).stream()
                    .filter(e -> e.getTagName().equals("context")).map(e -> e.getTextContent().trim()).collect(Collectors.toList()), condition);
        }
        Element label = PluginDescriptor.child(module, "label");
        String labelKey = label == null ? null : label.getAttribute("key");
        int weight = Integer.parseInt(module.getAttribute("weight"));
        StandInWebFragment<?> fragment;
        if (module.getTagName().equals("web-section")) {
            fragment = new StandInWebFragment.Section(pluginKey, key, module.getAttribute("location"), labelKey, weight);
        } else if (module.getTagName().equals("web-item")) {
            fragment = new StandInWebFragment.Item(pluginKey, key, module.getAttribute("section"), labelKey, weight,
                    PluginDescriptor.child(module, "link").getTextContent().trim());
        } else {
            Element provider = PluginDescriptor.child(module, "context-provider");
            fragment = new StandInWebFragment.Panel(pluginKey, key, module.getAttribute("location"), labelKey, weight, Map.of())
                    .withTemplate(PluginDescriptor.child(module, "resource").getAttribute("location"),
                            provider == null ? null : (ContextProvider) make(provider.getAttribute("class")), velocity);
        }
        return fragment.withCondition((Condition) condition);
    }

    private Object make(String className) throws ClassNotFoundException {
        return context.getAutowireCapableBeanFactory().createBean(Class.forName(className), AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends RawEntity<?>>[] entities(PluginDescriptor descriptor) throws ClassNotFoundException {
        List<Class<?>> entities = new ArrayList<>();
        for (String entityClass : descriptor.entityClasses) {
            entities.add(Class.forName(entityClass));
        }
        return entities.toArray(new Class[0]);
    }

    /** The REST module's resources and providers, made by the plugin's Spring context. */
    private ResourceConfig restApplication(PluginDescriptor.RestModule rest, StandInJira jira) throws Exception {
        ResourceConfig config = new ResourceConfig();
        config.property(ServerProperties.WADL_FEATURE_DISABLE, true);
        config.register(new JacksonJaxbJsonProvider());
        config.register(new BasicAuthFilter(jira));
        AutowireCapableBeanFactory factory = context.getAutowireCapableBeanFactory();
        for (String pkg : rest.packages) {
            for (Class<?> type : classesIn(pkg)) {
                if (type.isAnnotationPresent(Path.class) || type.isAnnotationPresent(Provider.class)) {
                    config.registerInstances(factory.createBean(type, AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false));
                }
            }
        }
        return config;
    }

    private List<Class<?>> classesIn(String pkg) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        String folder = pkg.replace('.', '/');
        Enumeration<URL> urls = getClass().getClassLoader().getResources(folder);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            List<String> names = new ArrayList<>();
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(folder + "/")) {
                        names.add(name);
                    }
                }
            } else {
                addClassFiles(new File(url.toURI()), folder, names);
            }
            for (String name : names) {
                if (name.endsWith(".class") && !name.contains("$")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.')));
                }
            }
        }
        return classes;
    }

    private static void addClassFiles(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    addClassFiles(file, prefix + "/" + file.getName(), names);
                } else {
                    names.add(prefix + "/" + file.getName());
                }
            }
        }
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/jira";
    }

    /** The plugin's Spring context, through which other plugins call its services. */
    public ApplicationContext getPluginContext() {
        return context;
    }

    /** Runs the call as the user's request would, as another plugin's code runs inside one. */
    public <T> T callAs(String username, Supplier<T> call) {
        StandInAuthenticationContext.setUser(context.getBean(StandInJira.class).getUserByName(username));
        JiraAuthenticationContextImpl.startRequest();
        try {
            return call.get();
        } finally {
            JiraAuthenticationContextImpl.clearRequestCache();
            StandInAuthenticationContext.setUser(null);
        }
    }

    public StandInPluginAccessor getPluginAccessor() {
        return pluginAccessor;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        context.close();
    }
}
