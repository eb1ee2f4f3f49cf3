package com.pridedor.core.analytics;

import static com.pridedor.core.analytics.AnalyticsConstants.MISSING_INFO;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.ofbiz.DefaultOfBizConnectionFactory;
import com.atlassian.jira.ofbiz.OfBizConnectionFactory;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.event.events.PluginDisabledEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.event.events.PluginUninstalledEvent;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.pridedor.core.analytics.api.AnalyticsMessage;
import com.pridedor.core.analytics.api.TempoAnalyticsService;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * This class can register and unregister at the JIRA {@link EventPublisher} to listen for plugin enable, disable and
 * uninstall events. If a Tempo specific plugin event occurs the listener creates a corresponding track message, adds
 * corresponding data and sends it to the {@link TempoAnalyticsService}.
 * 
 */
public class PrideDorChangeEventListener implements InitializingBean, DisposableBean {

  private static final String DISABLED = "Disabled";
  private static final String ENABLED = "Enabled";
  private static final String NOT_INSTALLED = "Not Installed";
  private static final String AVAILABILITY_POSTFIX = " Availability";
  private static final String DISABLED_PREFIX = "Disabled ";
  private static final String ENABLED_PREFIX = "Enabled ";
  private static final String UNINSTALLED_PREFIX = "Uninstalled ";
  private static final String VERSION_POSTFIX = " Version";

  private static final String PROP_DBMS_NAME = "DBMS Name";
  private static final String PROP_DBMS_VERSION = "DBMS Version";

  private static final String PROP_MAX_HOURS_USERS_CAN_LOG_WORK_PER_DAY = "Max Hours Users Can Log Work per Day";
  private static final String PROP_MAX_DAYS_USERS_CAN_LOG_FUTURE_WORK = "Max Days Users Can Log Future Work";

  private final EventPublisher eventPublisher;
  private final TempoAnalyticsService tempoAnalyticsService;
  private final GlobalConfigurationService globalConfigurationService;
  private final OfBizConnectionFactory ofBizConnectionFactory;

  /**
   * The connection factory comes from the static default instance rather than from the constructor
   * arguments.
   */
  PrideDorChangeEventListener(EventPublisher eventPublisher, TempoAnalyticsService tempoAnalyticsService,
      GlobalConfigurationService globalConfigurationService) {
    this.eventPublisher = eventPublisher;
    this.tempoAnalyticsService = tempoAnalyticsService;
    this.globalConfigurationService = globalConfigurationService;
    this.ofBizConnectionFactory = DefaultOfBizConnectionFactory.getInstance();
  }

  /**
   * Enumeration of Tempo Plugin name and the corresponding plugin key.
   */
  public enum PrideDor {
    /**
     * Only an exact key match is tracked. Events for any other plugin are ignored. The name is
     * used in event names and trait keys, e.g. "Enabled Planner" and "Planner Version".
     */
    FOLIO("Budgets", "com.greffon.folio"), PLANNER("Planner", "com.pridedor.tempo-planner"), TIMESHEETS("Timesheets",
        "is.origo.jira.tempo-plugin"), ACCOUNTS("Accounts", "com.pridedor.tempo-accounts"), PLANNING_API(
        "Planning API", "com.pridedor.tempo-plan-core"), TEAMS("Teams", "com.pridedor.tempo-teams"), PLATFORM_JIRA(
        "Platform JIRA Plugin", "com.pridedor.tempo-platform-jira"), PLATFORM_API("Platform API Plugin",
        "com.pridedor.tempo-platform-api");

    private final String name;
    private final String key;

    private PrideDor(String name, String key) {
      this.name = name;
      this.key = key;
    }

    private String getName() {
      return name;
    }

    private String getKey() {
      return key;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void afterPropertiesSet() throws Exception {
    // Registering here and unregistering in destroy are paired. Without the unregister, the
    // publisher would keep delivering events to a disposed bean.
    eventPublisher.register(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void destroy() throws Exception {
    eventPublisher.unregister(this);
  }

  /**
   * Track only Tempo specific plugins and send a message to the {@link TempoAnalyticsService}.
   * 
   * @param pluginEnabledEvent
   *            The {@link PluginEnabledEvent} which cause this method to be called.
   * 
   */
  @EventListener
  public void onPluginEnabled(PluginEnabledEvent pluginEnabledEvent) {
    final Plugin plugin = pluginEnabledEvent.getPlugin();
    trackPluginStateChange(ENABLED_PREFIX, ENABLED, plugin);
  }

  /**
   * Track only Tempo specific plugins and send a message to the {@link TempoAnalyticsService}.
   * 
   * @param pluginDisabledEvent
   *            The {@link PluginDisabledEvent} which cause this method to be called.
   * 
   */
  @EventListener
  public void onPluginDisabled(PluginDisabledEvent pluginDisabledEvent) {
    final Plugin plugin = pluginDisabledEvent.getPlugin();
    trackPluginStateChange(DISABLED_PREFIX, DISABLED, plugin);
  }

  /**
   * Track only Tempo specific plugins and send a message to the {@link TempoAnalyticsService}.
   * 
   * @param pluginUninstalledEvent
   *            The {@link PluginUninstalledEvent} which cause this method to be called.
   * 
   */
  @EventListener
  public void onPluginUninstalled(PluginUninstalledEvent pluginUninstalledEvent) {
    final Plugin plugin = pluginUninstalledEvent.getPlugin();
    // The event name uses "Uninstalled " but the availability value is "Not Installed".
    trackPluginStateChange(UNINSTALLED_PREFIX, NOT_INSTALLED, plugin);
  }

  /**
   * If the provided plugin is a Tempo plugin, send its name, version and other relevant data on the state change
   * to the analytics framework
   * 
   * @param eventPrefix
   *            The prefix of the track event.
   * @param pluginState
   *            The state of the plugin.
   * @param plugin
   *            The plugin which state changes.
   */
  private void trackPluginStateChange(String eventPrefix, String pluginState, Plugin plugin) {
    // Null means the plugin is not one of the listed ones, and nothing is sent.
    PrideDor prideDor = getPrideDorIfMatch(plugin);
    if (prideDor != null) {
      // Version and DBMS data go into the properties and are also copied into the traits. putAll
      // runs last, so properties would win on a key clash.
      Map<String, Object> properties = Maps.newHashMap();
      addPluginVersion(properties, prideDor, plugin);
      addDbmsProperties(properties);
      final Map<String, Object> traits = Maps.newHashMap();
      addPluginAvailability(traits, prideDor, pluginState);
      addGlobalConfigurationTraits(traits);
      traits.putAll(properties);

      // Example: disabling the Teams plugin sends track event "Disabled Teams" with trait "Teams
      // Availability" = "Disabled".
      tempoAnalyticsService.track(new AnalyticsMessage.Builder(eventPrefix + prideDor.getName())
          .withType(AnalyticsMessage.Type.TRACK).withProperties(properties).withTraits(traits).build());
    }
  }

  /**
   * Check if the corresponding plugin is a Tempo specific plugin.
   * 
   * @param plugin
   *            The plugin which event is triggered.
   * @return The {@link PrideDor} if the plugin is a Tempo specific plugin. Null if it is not a Tempo specific
   *         plugin.
   */
  private PrideDor getPrideDorIfMatch(Plugin plugin) {
    // A null plugin is treated as no match.
    if (plugin != null) {
      for (PrideDor prideDor : PrideDor.values()) {
        if (prideDor.getKey().equals(plugin.getKey())) {
          return prideDor;
        }
      }
    }
    return null;
  }

  private void addPluginAvailability(Map<String, Object> result, PrideDor prideDor, String pluginState) {
    result.put(prideDor.getName() + AVAILABILITY_POSTFIX, pluginState);
  }

  private void addPluginVersion(Map<String, Object> result, PrideDor prideDor, Plugin plugin) {
    // MISSING_INFO is used only when plugin information is absent. The version itself is stored as
    // returned.
    result.put(prideDor.getName() + VERSION_POSTFIX,
        plugin.getPluginInformation() != null ? plugin.getPluginInformation().getVersion() : MISSING_INFO);
  }

  private void addGlobalConfigurationTraits(Map<String, Object> result) {
    Optional<Integer> maxHoursPerDayPerUser = globalConfigurationService.findMaxHoursPerDayPerUser();
    // An empty value means no limit and is sent as "Unlimited", so this trait holds either an
    // Integer or a String.
    result.put(PROP_MAX_HOURS_USERS_CAN_LOG_WORK_PER_DAY,
        maxHoursPerDayPerUser.isPresent() ? maxHoursPerDayPerUser.get() : "Unlimited");
    result.put(PROP_MAX_DAYS_USERS_CAN_LOG_FUTURE_WORK,
        globalConfigurationService.getNumberOfDaysAllowedIntoFuture());
  }

  private void addDbmsProperties(Map<String, Object> result) {

    // try-with-resources closes the connection even when a metadata call throws. On SQLException
    // the DBMS keys are partly or wholly absent, but the event is still sent.
    try (Connection connection = ofBizConnectionFactory.getConnection()) {
      DatabaseMetaData metaData = connection.getMetaData();
      result.put(PROP_DBMS_NAME, metaData.getDatabaseProductName());
      result.put(PROP_DBMS_VERSION, metaData.getDatabaseProductVersion());
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }
}
