/*
 * Builds a new map of analytics traits on each createTraits call. The values come from build info,
 * the authenticated user, instance config and the license service. Each private add method writes
 * its own fixed keys. Several of them store MISSING_INFO when a value is unknown, such as no user,
 * no locale, a null SEN, zero licensed users or an email that does not match. addPluginInfos
 * derives its key names from each plugin key. The factory keeps nothing between calls except the
 * injected services.
 */
package com.pridedor.core.analytics;

import static com.pridedor.core.analytics.AnalyticsConstants.MISSING_INFO;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.pridedor.core.buildinfo.BuildInfo;
import com.pridedor.core.config.api.TempoCoreConfig;
import com.pridedor.core.license.api.TempoCoreLicenseService;
import com.pridedor.core.license.api.TempoLicenseInfo;
import com.pridedor.core.license.api.TempoLicenseInfoImpl;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Creates a new map which contains instance, or user specific key-value pairs. If the values are not known, it adds
 * proper fallback values.
 */
public class InstanceAnalyticsTraitsFactory {

  private final UserAuthenticationContext userAuthenticationContext;
  private final TempoCoreConfig tempoCoreConfig;
  private final TempoCoreLicenseService tempoCoreLicenseService;
  
  private static final String CORE_VERSION = "Core Version";
  private static final String INSTANCE_UUID = "Instance UUID";
  private static final String JIRA_SEN = "JIRA SEN";
  private static final String JIRA_VERSION = "JIRA Version";
  private static final String LICENSED_USERS = "Licensed Users";
  private static final String LOCALE = "Locale";
  private static final String TOP_LEVEL_DOMAIN = "Top Level Domain";

  /**
   * The pattern is anchored at both ends, and its last group requires a final dot followed by at
   * least two letters. getUserEmailTopLevelDomain relies on this, so the last dot in any match
   * lies in the domain.
   */
  private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*"
      + "@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

  public InstanceAnalyticsTraitsFactory(UserAuthenticationContext userAuthenticationContext,
      TempoCoreConfig tempoCoreConfig, TempoCoreLicenseService tempoCoreLicenseService) {
    this.userAuthenticationContext = userAuthenticationContext;
    this.tempoCoreConfig = tempoCoreConfig;
    this.tempoCoreLicenseService = tempoCoreLicenseService;
  }

  public Map<String, Object> createTraits(){

    // A plain HashMap, so the map has no ordering; callers should look traits up by key.
    final Map<String, Object> traits = Maps.newHashMap();

    addCoreVersion(traits);
    addLocale(traits);
    addInstanceUuid(traits);
    addJiraVersion(traits);
    addJiraSen(traits);
    addTopLevelDomain(traits);
    addPluginInfos(traits);
    addLicensedUsers(traits);

    return traits;
  }

  private void addCoreVersion(Map<String, Object> traits){
    traits.put(CORE_VERSION, BuildInfo.getPluginVersion());
  }

  private void addLocale(Map<String, Object> traits) {
    final Optional<TempoUser> user = userAuthenticationContext.findAuthenticatedUser();
    // Both a missing user and a user with no locale fall back to MISSING_INFO, so toString is
    // never called on null.
    traits.put(LOCALE, user.isPresent() && user.get().getLocale() != null ? user.get().getLocale().toString()
        : MISSING_INFO);
  }

  private void addInstanceUuid(Map<String, Object> traits) {
    traits.put(INSTANCE_UUID, tempoCoreConfig.getTempoInstanceUUIDString());
  }

  private void addJiraSen(Map<String, Object> traits) {
    // The SEN is fetched twice, once for the null test and once for the value.
    traits.put(JIRA_SEN, tempoCoreLicenseService.getSupportEntitlementNumber() != null ? tempoCoreLicenseService
        .getSupportEntitlementNumber() : MISSING_INFO);
  }

  private void addJiraVersion(Map<String, Object> traits){
    traits.put(JIRA_VERSION, BuildInfo.getJiraVersion());
  }

  private void addTopLevelDomain(Map<String, Object> traits){
    traits.put(TOP_LEVEL_DOMAIN, getUserEmailTopLevelDomain());
  }

  private void addPluginInfos(Map<String, Object> traits) {
    // The infos are copied into a mutable set so that a builder placeholder can be added for every
    // PluginKey. Each plugin is then represented, and gets at least an Availability trait, even
    // when the license service returns nothing for it.
    final Set<TempoLicenseInfo> licenseInfos = Sets.newHashSet(tempoCoreLicenseService.getLicenseInfos());
    // Include empty instances of all plugins
    for (final TempoLicenseInfo.PluginKey key : TempoLicenseInfo.PluginKey.values()) {
      licenseInfos.add(new TempoLicenseInfoImpl.Builder(key).build());
    }

    for (TempoLicenseInfo licenseInfo : licenseInfos) {
      traits.put(licenseInfo.getPluginKey() + " Availability", licenseInfo.getAvailability().toString());
      // A NOT_INSTALLED plugin gets only its "X Availability" key. Any other state also adds
      // Trial, Data Center Licence, Version and SEN, and the last two fall back to MISSING_INFO
      // when their Optional is empty.
      if (licenseInfo.getAvailability() != TempoLicenseInfo.Availability.NOT_INSTALLED) {
        traits.put(licenseInfo.getPluginKey() + " Trial", licenseInfo.isPluginTrialLicense());
        traits.put(licenseInfo.getPluginKey() + " Data Center Licence", licenseInfo.isPluginDataCenterLicense());
        traits.put(licenseInfo.getPluginKey() + " Version", licenseInfo.getVersionString().orElse(MISSING_INFO));
        traits.put(licenseInfo.getPluginKey() + " SEN", licenseInfo.getPluginLicenseSenNumber().orElse(MISSING_INFO));
      }
    }
  }

  private void addLicensedUsers(Map<String, Object> traits) {
    // Zero is treated as unknown: 0 stores MISSING_INFO, while 25 stores the number 25.
    traits.put(LICENSED_USERS, tempoCoreLicenseService.getTotalLicensedUsers()!=0 ? tempoCoreLicenseService.getTotalLicensedUsers() : MISSING_INFO);
  }

  private String getUserEmailTopLevelDomain() {
    final Optional<TempoUser> user = userAuthenticationContext.findAuthenticatedUser();
    // With no authenticated user, the email is not consulted at all.
    if (!user.isPresent()) {
      return MISSING_INFO;
    }

    final String userEmailAddress = user.get().getEmail();
    // The pattern is compiled on every call rather than held in a static field.
    final Pattern pattern = Pattern.compile(EMAIL_PATTERN);
    // A null email or one that fails the pattern yields MISSING_INFO rather than a partial domain.
    if (userEmailAddress == null || !pattern.matcher(userEmailAddress).matches()) {
      return MISSING_INFO;
    }
    return userEmailAddress.substring(userEmailAddress.lastIndexOf(".") + 1).toLowerCase();
  }
}
