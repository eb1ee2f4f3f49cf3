/*
 * Declares the typed settings behind the global configuration endpoint. Settings come in
 * get-or-find and set pairs: find methods return Optional where a value may be unset, and is or
 * get methods return a plain value. Several settings also have a validate method returning a
 * boolean, which lets a caller check a value before calling its setter. Day-of-week settings take
 * ISO numbers.
 */
package com.pridedor.core.global.configuration.services;

import com.google.common.base.Optional;
import com.pridedor.core.legacy.features.LegacyFeatures;
import com.pridedor.core.notifications.NotificationRenderingEngine;

import java.util.Collection;

public interface GlobalConfigurationService {
    /**
     * Two approval period choices; isApprovalPeriodWeek tells whether WEEK is the current one.
     */
    enum ApprovalPeriod {WEEK, MONTH}

    /**
     * Absent when no maximum has been stored, unlike getNumberOfDaysAllowedIntoFuture, which
     * always returns an int.
     */
    Optional<Integer> findMaxHoursPerDayPerUser();

    void setMaxHoursPerDayPerUser(Integer maxHoursPerDayPerUser);

    boolean validateMaxHoursPerDayPerUser(Integer maxHoursPerDayPerUser);

    boolean isRemainingEstimateOptional();

    void setRemainingEstimateOptional(boolean remainingEstimateOptional);

    boolean isWorklogDescriptionOptional();

    void setWorklogDescriptionOptional(boolean worklogDescriptionOptional);

    boolean isStartAndEndTimesEnabled();

    void setStartAndEndTimesEnabled(boolean isStartAndEndTimesEnabled);

    boolean isPlanningStartAndEndTimesEnabled();

    void setPlanningStartAndEndTimesEnabled(boolean isPlanningStartAndEndTimesEnabled);

    int getNumberOfDaysAllowedIntoFuture();

    void setNumberOfDaysAllowedIntoFuture(Integer numberOfDaysAllowedIntoFuture);

    boolean validateNumberOfDaysAllowedIntoFuture(Integer numberOfDaysAllowedIntoFuture);

    Collection<String> getAllowedIpAddresses();

    void setAllowedIpAddresses(Collection<String> allowedIpAddresses);

    boolean validateAllowedIpAddresses(Collection<String> allowedIpAddresses);

    Optional<String> findApiSecurityToken();

    void setApiSecurityToken(String apiSecurityToken);

    boolean validateApiSecurityToken(String apiSecurityToken);

    GlobalConfigurationService.ApprovalPeriod getApprovalPeriod();

    void setApprovalPeriod(GlobalConfigurationService.ApprovalPeriod period);

    boolean isApprovalPeriodWeek();

    void setPlanApprovalEnabled(boolean isPlanApprovalEnabled);

    boolean isPlanApprovalEnabled();

    void setShouldNotifyInJira(boolean notifyInJira);

    boolean shouldNotifyInJira();

    @Deprecated
    boolean userCanPlanForTeams();

    @Deprecated
    boolean userCanPlanForSelf();

    /**
     * ISO day-of-week numbering runs from 1 for Monday to 7 for Sunday, the same range
     * DayOfWeekHelper.isDayOfWeek accepts.
     */
    void setApprovalWeekStart(int isoDayOfWeek);

    int getApprovalWeekStart();

    void setWeekStart(int isoDayOfWeek);

    int getWeekStart();

    boolean isAllowLoggingOnClosedAccount();

    void setAllowLoggingOnClosedAccount(boolean allowLoggingOnClosedAccount);

    boolean isForbidLoggingOnParentIssue();

    void setForbidLoggingOnParentIssue(boolean forbidLoggingOnParentIssue);

    boolean isAllowLoggingOnNotEditableIssue();

    void setAllowLoggingOnNotEditableIssue(boolean allowLoggingOnNotEditableIssue);

    boolean isCustomFieldReplicationAllowed();

    void setCustomFieldReplicationAllowed(boolean customFieldReplicationAllowed);

    void setNotificationRenderingEngine(int renderingEngineV1);

    NotificationRenderingEngine getNotificationRenderingEngine();

    LegacyFeatures getLegacyFeatures();

    void setLegacyFeatures(LegacyFeatures legacyFeatures);

    /**
     * Data retention values are keyed by a caller-supplied string, which lets several retention
     * settings share this one pair of methods.
     */
    void setDataRetentionValue(String key, Integer value);

    Integer getDataRetentionValue(String key);

    boolean isUserCanChangeBilledHours();

    boolean isAdminCanChangeBilledHours();
}
