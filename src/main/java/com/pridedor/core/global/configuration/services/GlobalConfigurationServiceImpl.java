/*
 * Reads and writes the application-wide settings by mapping each one to a fixed key in the
 * injected GlobalConfigurationStore. Getters supply a default when a key is absent, so an empty
 * store behaves as a fixed baseline configuration. Setters for checked settings first call the
 * matching public validate method and throw IllegalArgumentException if it fails. They then either
 * write the value or, for a null or empty input, remove the key so the getter falls back to its
 * default. Legacy features are kept as one JSON string converted by LegacyFeaturesService, and
 * data retention values use one key per entity type.
 */
package com.pridedor.core.global.configuration.services;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.net.InetAddresses;
import com.pridedor.core.legacy.features.LegacyFeatures;
import com.pridedor.core.notifications.NotificationRenderingEngine;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds no cached values, so every read goes straight to the store and sees the latest write.
 */
@Component
public class GlobalConfigurationServiceImpl implements GlobalConfigurationService {
    /**
     * Store keys; each getter and setter pair must use the same constant, and changing a key's
     * text makes values already written under the old text unreachable.
     */
    private static final String MAX_HOURS_PER_DAY_PER_USER = "Tempo.MaxHoursPerDayPerUser";
    private static final String WORKLOG_DESCRIPTION_OPTIONAL = "Tempo.DescriptionOptional";
    private static final String WORKLOG_START_AND_END_TIMES_ENABLED = "Tempo.StartAndEndTimesEnabled";
    private static final String PLANNING_START_AND_END_TIMES_ENABLED = "Tempo.PlanningStartAndEndTimesEnabled";
    private static final String REMAINING_ESTIMATE_OPTIONAL = "Tempo.RemainingEstimateOptional";
    private static final String NUMBER_OF_DAYS_ALLOWED_INTO_FUTURE = "Tempo.NumberOfDaysAllowedIntoFuture";
    private static final String ALLOWED_IP_ADDRESSES = "Tempo.AllowedIpAddresses";
    private static final String API_SECURITY_TOKEN = "Tempo.ApiSecurityToken";
    /**
     * Holds one of the two tokens declared below rather than an ApprovalPeriod name;
     * setApprovalPeriod and getApprovalPeriod translate between them.
     */
    private static final String APPROVAL_WORKFLOW_TYPE = "Tempo.TimesheetWorkflowViewType";
    private static final String APPROVAL_WEEK_START = "Tempo.ApprovalWeekStart";
    private static final String WEEK_START = "Tempo.WeekStart";
    private static final String PLAN_APPROVAL_ENABLED = "Tempo.PlanApprovalEnabled";
    /**
     * Unlike the other keys this one has no Tempo. prefix, so it must be kept exactly as written
     * to keep reading the same stored value.
     */
    private static final String NOTIFY_IN_JIRA = "NotifyInJira";
    private static final String ALLOW_LOGGING_ON_CLOSED_ACCOUNT = "Tempo.AllowLoggingOnClosedBillingKey";
    private static final String FORBID_LOGGING_ON_PARENT_ISSUE = "Tempo.NoParentIssueLogging";
    private static final String ALLOW_LOGGING_ON_NOT_EDITABLE_ISSUE = "Tempo.AllowLoggingOnNotEditableIssue";
    private static final String ALLOW_CUSTOM_FIELD_REPLICATION = "Tempo.AllowCustomFieldReplication";
    private static final String NOTIFICATION_RENDERING_ENGINE = "Tempo.NotificationRenderingEngine";
    private static final String LEGACY_FEATURES = "Tempo.LegacyFeatures";
    /**
     * Per-entity key prefix; the entity type string is appended by getDataRetentionKey.
     */
    private static final String DATA_RETENTION_PREFIX = "Tempo.DataRetention.";
    private static final String PROP_TEMPO_CONFIG_PLANNING_USER = "Tempo.Planning.Enabled.User";
    private static final String PROP_TEMPO_CONFIG_PLANNING_ENABLED = "Tempo.Planning.Enabled";
    private static final String PROP_TEMPO_CONFIG_USER_CAN_CHANGE_BILLED_HOURS = "Tempo.UserCanChangeBilledHours";
    private static final String PROP_TEMPO_CONFIG_ADMIN_CAN_CHANGE_BILLED_HOURS = "Tempo.AdminCanChangeBilledHours";
    /**
     * Checked only after the blank test, so a null token never reaches the length call.
     */
    private static final int API_SECURITY_TOKEN_MIN_LENGTH = 8;
    /**
     * Stored token for ApprovalPeriod.WEEK; the next constant, PERIOD, is the token for
     * ApprovalPeriod.MONTH, and reads compare both ignoring case.
     */
    private static final String APPROVAL_WORKFLOW_WEEK = "WEEK";
    private static final String APPROVAL_WORKFLOW_PERIOD = "PERIOD";

    private final GlobalConfigurationStore globalConfigurationStore;
    private final LegacyFeaturesService legacyFeaturesService;

    /**
     * Both collaborators are supplied by Spring through constructor injection and never replaced.
     */
    @Autowired
    public GlobalConfigurationServiceImpl(
            GlobalConfigurationStore globalConfigurationStore,
            LegacyFeaturesService legacyFeaturesService
    ) {
        this.globalConfigurationStore = globalConfigurationStore;
        this.legacyFeaturesService = legacyFeaturesService;
    }

    /**
     * Returns absent both when the key is missing and when it holds -1, so callers see one
     * no-limit case; the setter cannot write -1 because validation accepts only positive values.
     */
    @Override
    public Optional<Integer> findMaxHoursPerDayPerUser() {
        Optional<Integer> currentValue = globalConfigurationStore.findInteger(MAX_HOURS_PER_DAY_PER_USER);

        // A stored -1 means no limit
        if (currentValue.isPresent() && currentValue.get() == -1) {
            return Optional.absent();
        }

        return currentValue;
    }

    /**
     * Validates before touching the store: 8 is stored as 8, null removes the key, and 0 or -3
     * throw and leave the stored value unchanged.
     */
    @Override
    public void setMaxHoursPerDayPerUser(final Integer maxHoursPerDayPerUser) {
        if (!validateMaxHoursPerDayPerUser(maxHoursPerDayPerUser)) {
            throw new IllegalArgumentException("maxHoursPerDayPerUser");
        }

        if (maxHoursPerDayPerUser != null) {
            globalConfigurationStore.setInteger(MAX_HOURS_PER_DAY_PER_USER, maxHoursPerDayPerUser);
        } else {
            globalConfigurationStore.remove(MAX_HOURS_PER_DAY_PER_USER);
        }
    }

    /**
     * Null passes and means clear the limit; any value of 1 or more passes, and 0 fails.
     */
    @Override
    public boolean validateMaxHoursPerDayPerUser(final Integer maxHoursPerDayPerUser) {
        return maxHoursPerDayPerUser == null
                || maxHoursPerDayPerUser > 0;
    }

    /**
     * Boolean settings are read with or(default); this one is false when the key was never
     * written.
     */
    @Override
    public boolean isRemainingEstimateOptional() {
        return globalConfigurationStore.findBoolean(REMAINING_ESTIMATE_OPTIONAL).or(false);
    }

    @Override
    public void setRemainingEstimateOptional(final boolean remainingEstimateOptional) {
        globalConfigurationStore.setBoolean(REMAINING_ESTIMATE_OPTIONAL, remainingEstimateOptional);
    }

    @Override
    public boolean isWorklogDescriptionOptional() {
        return globalConfigurationStore.findBoolean(WORKLOG_DESCRIPTION_OPTIONAL).or(false);
    }

    @Override
    public void setWorklogDescriptionOptional(final boolean worklogDescriptionOptional) {
        globalConfigurationStore.setBoolean(WORKLOG_DESCRIPTION_OPTIONAL, worklogDescriptionOptional);
    }

    @Override
    public boolean isStartAndEndTimesEnabled() {
        return globalConfigurationStore.findBoolean(WORKLOG_START_AND_END_TIMES_ENABLED).or(false);
    }

    @Override
    public void setStartAndEndTimesEnabled(final boolean startAndEndTimesEnabled) {
        globalConfigurationStore.setBoolean(WORKLOG_START_AND_END_TIMES_ENABLED, startAndEndTimesEnabled);
    }

    /**
     * Defaults to true, unlike the worklog start and end times setting, which defaults to false.
     */
    @Override
    public boolean isPlanningStartAndEndTimesEnabled() {
        return globalConfigurationStore.findBoolean(PLANNING_START_AND_END_TIMES_ENABLED).or(true);
    }

    @Override
    public void setPlanningStartAndEndTimesEnabled(final boolean startAndEndTimesEnabled) {
        globalConfigurationStore.setBoolean(PLANNING_START_AND_END_TIMES_ENABLED, startAndEndTimesEnabled);
    }

    /**
     * Falls back to 90 when the key is missing, including after the setter was given null.
     */
    @Override
    public int getNumberOfDaysAllowedIntoFuture() {
        return globalConfigurationStore.findInteger(NUMBER_OF_DAYS_ALLOWED_INTO_FUTURE).or(90);
    }

    /**
     * An out-of-range value throws before any write; null removes the key, so the getter returns
     * 90 again.
     */
    @Override
    public void setNumberOfDaysAllowedIntoFuture(final Integer numberOfDaysAllowedIntoFuture) {
        if (!validateNumberOfDaysAllowedIntoFuture(numberOfDaysAllowedIntoFuture)) {
            throw new IllegalArgumentException("numberOfDaysAllowedIntoFuture");
        }

        if (numberOfDaysAllowedIntoFuture != null) {
            globalConfigurationStore.setInteger(NUMBER_OF_DAYS_ALLOWED_INTO_FUTURE, numberOfDaysAllowedIntoFuture);
        } else {
            globalConfigurationStore.remove(NUMBER_OF_DAYS_ALLOWED_INTO_FUTURE);
        }
    }

    /**
     * Accepts null or any value from 0 through 365 inclusive; -1 and 366 fail.
     */
    @Override
    public boolean validateNumberOfDaysAllowedIntoFuture(final Integer numberOfDaysAllowedIntoFuture) {
        return numberOfDaysAllowedIntoFuture == null
                || (numberOfDaysAllowedIntoFuture >= 0 && numberOfDaysAllowedIntoFuture <= 365);
    }

    /**
     * The list is stored as one string with one entry per line; the split accepts CRLF, LF or CR,
     * so text joined by the setter with CRLF splits back into the same entries. A missing key
     * yields a new empty list.
     */
    @Override
    public Collection<String> getAllowedIpAddresses() {
        Optional<String> allowedIpAddresses = globalConfigurationStore.findString(ALLOWED_IP_ADDRESSES);

        if (!allowedIpAddresses.isPresent()) {
            return Lists.newArrayList();
        }

        return Lists.newArrayList(allowedIpAddresses.get().split("\\r\\n|\\n|\\r"));
    }

    /**
     * One bad entry rejects the whole collection before anything is written; an empty collection
     * removes the key, so reading it back gives the same empty list as a never-set value.
     */
    @Override
    public void setAllowedIpAddresses(final Collection<String> allowedIpAddresses) {
        if (!validateAllowedIpAddresses(allowedIpAddresses)) {
            throw new IllegalArgumentException("allowedIpAddresses");
        }

        if (!allowedIpAddresses.isEmpty()) {
            globalConfigurationStore.setString(ALLOWED_IP_ADDRESSES, StringUtils.join(allowedIpAddresses, "\r\n"));
        } else {
            globalConfigurationStore.remove(ALLOWED_IP_ADDRESSES);
        }
    }

    @Override
    public boolean validateAllowedIpAddresses(final Collection<String> allowedIpAddresses) {
        for (String ipAddressOrRange : allowedIpAddresses) {
            for (String ipAddress : ipAddressOrRange.split("-")) {
                if (!InetAddresses.isInetAddress(ipAddress)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * No default: absent until a token has been set.
     */
    @Override
    public Optional<String> findApiSecurityToken() {
        return globalConfigurationStore.findString(API_SECURITY_TOKEN);
    }

    /**
     * The token is written only after it passes validateApiSecurityToken; otherwise this throws
     * and the stored token is kept.
     */
    @Override
    public void setApiSecurityToken(final String apiSecurityToken) {
        if (!validateApiSecurityToken(apiSecurityToken)) {
            throw new IllegalArgumentException("apiSecurityToken");
        }

        globalConfigurationStore.setString(API_SECURITY_TOKEN, apiSecurityToken);
    }

    /**
     * All three tests must hold: abc-1234 passes, abc-123 fails on length, abc_1234 fails on the
     * underscore, and a blank string fails first.
     */
    @Override
    public boolean validateApiSecurityToken(final String apiSecurityToken) {
        return StringUtils.isNotBlank(apiSecurityToken)
                && apiSecurityToken.length() >= API_SECURITY_TOKEN_MIN_LENGTH
                && isAlphaNumericOrHyphen(apiSecurityToken);
    }

    /**
     * Matches the whole string; the * would allow an empty string, but the length check has
     * already ruled that out.
     */
    private boolean isAlphaNumericOrHyphen(final String value) {
        return value.matches("^[a-zA-Z0-9-]*$");
    }

    /**
     * WEEK is stored as the WEEK token and MONTH as PERIOD; any other ApprovalPeriod constant
     * throws and leaves the store unchanged.
     */
    @Override
    public void setApprovalPeriod(final ApprovalPeriod approvalPeriod) {
        if (approvalPeriod.equals(ApprovalPeriod.WEEK)) {
            globalConfigurationStore.setString(APPROVAL_WORKFLOW_TYPE, APPROVAL_WORKFLOW_WEEK);
        } else if (approvalPeriod.equals(ApprovalPeriod.MONTH)) {
            globalConfigurationStore.setString(APPROVAL_WORKFLOW_TYPE, APPROVAL_WORKFLOW_PERIOD);
        } else {
            throw new IllegalArgumentException("ApprovalPeriod value is not supported.");
        }
    }

    /**
     * Both an unset key and an unrecognized token give MONTH; matching ignores case, so a stored
     * week also reads as WEEK.
     */
    @Override
    public ApprovalPeriod getApprovalPeriod() {
        Optional<String> approvalWorkflowType = globalConfigurationStore.findString(APPROVAL_WORKFLOW_TYPE);

        if (approvalWorkflowType.isPresent()) {
            if (StringUtils.equalsIgnoreCase(approvalWorkflowType.get(), APPROVAL_WORKFLOW_PERIOD)) {
                return ApprovalPeriod.MONTH;
            } else if (StringUtils.equalsIgnoreCase(approvalWorkflowType.get(), APPROVAL_WORKFLOW_WEEK)) {
                return ApprovalPeriod.WEEK;
            }
        }

        return ApprovalPeriod.MONTH;
    }

    /**
     * Agrees with getApprovalPeriod: true only when the stored token equals WEEK ignoring case,
     * false when the key is unset.
     */
    @Override
    public boolean isApprovalPeriodWeek() {
        Optional<String> periodView = globalConfigurationStore.findString(APPROVAL_WORKFLOW_TYPE);

        if (periodView.isPresent()) {
            return StringUtils.equalsIgnoreCase(periodView.get(), APPROVAL_WORKFLOW_WEEK);
        }

        return false;
    }

    @Override
    public void setPlanApprovalEnabled(boolean isPlanApprovalEnabled) {
        globalConfigurationStore.setBoolean(PLAN_APPROVAL_ENABLED, isPlanApprovalEnabled);
    }

    /**
     * Defaults to true when the key was never written.
     */
    @Override
    public boolean isPlanApprovalEnabled() {
        return globalConfigurationStore.findBoolean(PLAN_APPROVAL_ENABLED).or(true);

    }

    /**
     * Team and self planning flags are each read from their own key and default to true.
     */
    @Override
    public boolean userCanPlanForTeams() {
        return globalConfigurationStore.findBoolean(PROP_TEMPO_CONFIG_PLANNING_ENABLED).or(true);
    }

    @Override
    public boolean userCanPlanForSelf() {
        return globalConfigurationStore.findBoolean(PROP_TEMPO_CONFIG_PLANNING_USER).or(true);
    }

    @Override
    public void setShouldNotifyInJira(final boolean shouldNotifyInJira) {
        globalConfigurationStore.setBoolean(NOTIFY_IN_JIRA, shouldNotifyInJira);
    }

    /**
     * Defaults to false when the key was never written.
     */
    @Override
    public boolean shouldNotifyInJira() {
        return globalConfigurationStore.findBoolean(NOTIFY_IN_JIRA).or(Boolean.FALSE);
    }


    /**
     * The check is delegated to DayOfWeekHelper; a rejected value throws and nothing is stored.
     */
    @Override
    public void setApprovalWeekStart(final int dayOfWeek) {
        if (!DayOfWeekHelper.isDayOfWeek(dayOfWeek)) {
            throw new IllegalArgumentException("DayOfWeek must be between 1 and 7.");
        }
        globalConfigurationStore.setInteger(APPROVAL_WEEK_START, dayOfWeek);
    }

    /**
     * Returns 7 when the key has never been set.
     */
    @Override
    public int getApprovalWeekStart() {
        return globalConfigurationStore
                .findInteger(APPROVAL_WEEK_START)
                .or(7);
    }

    /**
     * Same check as the approval week start but a separate key, so the two week starts can hold
     * different days.
     */
    @Override
    public void setWeekStart(final int dayOfWeek) {
        if (!DayOfWeekHelper.isDayOfWeek(dayOfWeek)) {
            throw new IllegalArgumentException("DayOfWeek must be between 1 and 7.");
        }
        globalConfigurationStore.setInteger(WEEK_START, dayOfWeek);
    }

    /**
     * Returns 7 when the key has never been set, independently of the approval week start.
     */
    @Override
    public int getWeekStart() {
        return globalConfigurationStore
                .findInteger(WEEK_START)
                .or(7);
    }

    /**
     * Defaults to true, so logging on a closed account is allowed until turned off.
     */
    @Override
    public boolean isAllowLoggingOnClosedAccount() {
        return globalConfigurationStore.findBoolean(ALLOW_LOGGING_ON_CLOSED_ACCOUNT).or(true);
    }

    @Override
    public void setAllowLoggingOnClosedAccount(final boolean allowLoggingOnClosedAccount) {
        globalConfigurationStore.setBoolean(ALLOW_LOGGING_ON_CLOSED_ACCOUNT, allowLoggingOnClosedAccount);
    }

    /**
     * Defaults to false; because the setting forbids, storing true blocks logging on parent
     * issues.
     */
    @Override
    public boolean isForbidLoggingOnParentIssue() {
        return globalConfigurationStore.findBoolean(FORBID_LOGGING_ON_PARENT_ISSUE).or(false);
    }

    @Override
    public void setForbidLoggingOnParentIssue(final boolean forbidLoggingOnParentIssue) {
        globalConfigurationStore.setBoolean(FORBID_LOGGING_ON_PARENT_ISSUE, forbidLoggingOnParentIssue);
    }

    /**
     * Defaults to true, so logging on issues that are not editable is allowed until turned off.
     */
    @Override
    public boolean isAllowLoggingOnNotEditableIssue() {
        return globalConfigurationStore.findBoolean(ALLOW_LOGGING_ON_NOT_EDITABLE_ISSUE).or(true);
    }

    @Override
    public void setAllowLoggingOnNotEditableIssue(final boolean allowLoggingOnNotEditableIssue) {
        globalConfigurationStore.setBoolean(ALLOW_LOGGING_ON_NOT_EDITABLE_ISSUE, allowLoggingOnNotEditableIssue);
    }

    /**
     * Defaults to false until explicitly enabled.
     */
    @Override
    public boolean isCustomFieldReplicationAllowed() {
        return globalConfigurationStore.findBoolean(ALLOW_CUSTOM_FIELD_REPLICATION).or(false);
    }

    @Override
    public void setCustomFieldReplicationAllowed(final boolean isCustomFieldReplicationAllowed) {
        globalConfigurationStore.setBoolean(ALLOW_CUSTOM_FIELD_REPLICATION, isCustomFieldReplicationAllowed);
    }

    /**
     * Stores the number without any check; getNotificationRenderingEngine turns it back into an
     * engine with NotificationRenderingEngine.valueOf.
     */
    @Override
    public void setNotificationRenderingEngine(int notificationRenderingEngine) {
        globalConfigurationStore.setInteger(NOTIFICATION_RENDERING_ENGINE, notificationRenderingEngine);
    }

    /**
     * Returns THYMELEAF only when nothing has been stored; a stored number is passed to valueOf as
     * is.
     */
    @Override
    public NotificationRenderingEngine getNotificationRenderingEngine() {
        Optional<Integer> storedValue = globalConfigurationStore.findInteger(NOTIFICATION_RENDERING_ENGINE);

        if (storedValue.isPresent()) {
            return NotificationRenderingEngine.valueOf(storedValue.get());
        }

        return NotificationRenderingEngine.THYMELEAF;
    }

    /**
     * An unset key yields a fresh LegacyFeatures with that class's own defaults; otherwise the
     * stored JSON is parsed, where any flag missing from the JSON reads as false.
     */
    @Override
    public LegacyFeatures getLegacyFeatures() {
        Optional<String> value = globalConfigurationStore.findString(LEGACY_FEATURES);
        if (!value.isPresent()) {
            return new LegacyFeatures();
        }

        return legacyFeaturesService.toLegacyFeatures(value.get());
    }

    /**
     * Overwrites the whole stored JSON object each time, so all flags are replaced together.
     */
    @Override
    public void setLegacyFeatures(LegacyFeatures features) {
        globalConfigurationStore.setString(LEGACY_FEATURES, legacyFeaturesService.toJson(features));
    }

    /**
     * For example, entity type worklog gives the key Tempo.DataRetention.worklog.
     */
    private String getDataRetentionKey(String entityType) {
        return DATA_RETENTION_PREFIX + entityType;
    }

    /**
     * Null removes the key; any other value is stored without a range check.
     */
    @Override
    public void setDataRetentionValue(String entityType, Integer value) {
        if (value == null) {
            globalConfigurationStore.remove(getDataRetentionKey(entityType));
        } else {
            globalConfigurationStore.setInteger(getDataRetentionKey(entityType), value);
        }
    }

    /**
     * Returns null rather than an Optional or a default when nothing is stored, so callers must
     * check for null.
     */
    @Override
    public Integer getDataRetentionValue(String entityType) {
        Optional<Integer> retentionValue = globalConfigurationStore.findInteger(getDataRetentionKey(entityType));
        return retentionValue.isPresent() ? retentionValue.get() : null;
    }

    /**
     * Both billed-hours flags default to false and are only read here.
     */
    @Override
    public boolean isUserCanChangeBilledHours() {
        return globalConfigurationStore.findBoolean(PROP_TEMPO_CONFIG_USER_CAN_CHANGE_BILLED_HOURS).or(false);
    }

    @Override
    public boolean isAdminCanChangeBilledHours() {
        return globalConfigurationStore.findBoolean(PROP_TEMPO_CONFIG_ADMIN_CAN_CHANGE_BILLED_HOURS).or(false);
    }
}
