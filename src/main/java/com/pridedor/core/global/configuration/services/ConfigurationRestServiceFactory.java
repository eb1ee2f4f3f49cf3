/*
 * Builds ConfigurationRestService instances for the two configuration sets, global and scheduler.
 * Each create call wraps a freshly built list of Configuration objects in a new
 * ConfigurationResolverImpl and pairs it with the shared UserPermissionManager. The global list
 * contains 19 configurations, each backed by GlobalConfigurationService. The scheduler list
 * contains 8, each backed by SchedulerConfigurationService. The two REST resources each call their
 * create method once in their constructors and keep the result, so every resource reads and writes
 * through its own resolver. The services behind the configurations are shared. Adding a setting to
 * either endpoint means adding its Configuration to the matching list below.
 */
package com.pridedor.core.global.configuration.services;

import com.google.common.collect.Lists;
import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.ConfigurationResolverImpl;
import com.pridedor.core.global.configuration.configurations.global.AllowLoggingOnClosedAccountConfiguration;
import com.pridedor.core.global.configuration.configurations.global.AllowLoggingOnNotEditableIssueConfiguration;
import com.pridedor.core.global.configuration.configurations.global.AllowedIpAddressesConfiguration;
import com.pridedor.core.global.configuration.configurations.global.ApiSecurityTokenConfiguration;
import com.pridedor.core.global.configuration.configurations.global.ApprovalPeriodConfiguration;
import com.pridedor.core.global.configuration.configurations.global.ApprovalWeekStartConfiguration;
import com.pridedor.core.global.configuration.configurations.global.DataRetentionConfiguration;
import com.pridedor.core.global.configuration.configurations.global.ForbidLoggingOnParentIssueConfiguration;
import com.pridedor.core.global.configuration.configurations.global.LegacyFeaturesConfiguration;
import com.pridedor.core.global.configuration.configurations.global.MaxHoursPerDayPerUserConfiguration;
import com.pridedor.core.global.configuration.configurations.global.NumberOfDaysAllowedIntoFutureConfiguration;
import com.pridedor.core.global.configuration.configurations.global.PlanApprovalEnabledConfiguration;
import com.pridedor.core.global.configuration.configurations.global.PlanningStartAndEndTimeConfiguration;
import com.pridedor.core.global.configuration.configurations.global.RemainingEstimateOptionalConfiguration;
import com.pridedor.core.global.configuration.configurations.global.StartAndEndTimesConfiguration;
import com.pridedor.core.global.configuration.configurations.global.WeekStartConfiguration;
import com.pridedor.core.global.configuration.configurations.global.WorklogDescriptionOptionalConfiguration;
import com.pridedor.core.global.configuration.configurations.global.WorklogNotificationConfiguration;
import com.pridedor.core.global.configuration.configurations.scheduler.CloseEnabledConfiguration;
import com.pridedor.core.global.configuration.configurations.scheduler.DayOfWeekConfiguration;
import com.pridedor.core.global.configuration.configurations.scheduler.GraceDaysToCloseConfiguration;
import com.pridedor.core.global.configuration.configurations.scheduler.PeriodTypeConfiguration;
import com.pridedor.core.global.configuration.configurations.scheduler.ReminderHoursAfterConfiguration;
import com.pridedor.core.global.configuration.configurations.scheduler.ReminderHoursBeforeConfiguration;
import com.pridedor.core.global.configuration.configurations.scheduler.SendReminderEnabledConfiguration;
import com.pridedor.core.global.configuration.configurations.scheduler.SendSummaryEnabledConfiguration;
import com.pridedor.core.permission.api.UserPermissionManager;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigurationRestServiceFactory {

    /**
     * Passed to every global Configuration, which reads and writes its value through this service.
     */
    private final GlobalConfigurationService globalConfigurationService;
    /**
     * Passed to every scheduler Configuration, which reads and writes its value through this
     * service.
     */
    private final SchedulerConfigurationService schedulerConfigurationService;
    /**
     * Shared by both kinds of ConfigurationRestService for the admin checks on writes and the
     * public-only filtering on reads.
     */
    private final UserPermissionManager userPermissionManager;

    @Autowired
    public ConfigurationRestServiceFactory(final GlobalConfigurationService globalConfigurationService,
                                           final SchedulerConfigurationService schedulerConfigurationService,
                                           final UserPermissionManager userPermissionManager) {
        this.globalConfigurationService = globalConfigurationService;
        this.schedulerConfigurationService = schedulerConfigurationService;
        this.userPermissionManager = userPermissionManager;
    }

    /**
     * Builds new Configuration objects on every call, so separate calls share no resolver or
     * configuration instances, only the underlying services.
     */
    public ConfigurationRestService createForGlobal() {
        return new ConfigurationRestService(
                new ConfigurationResolverImpl(getGlobalConfigurations()),
                userPermissionManager
        );
    }

    /**
     * Same construction as createForGlobal, but over the scheduler list, so the admin rules match
     * while the keys and backing service differ.
     */
    public ConfigurationRestService createForScheduler() {
        return new ConfigurationRestService(
                new ConfigurationResolverImpl(getSchedulerConfigurations()),
                userPermissionManager
        );
    }

    /**
     * The insertion order here is the order in which the configurations reach
     * ConfigurationResolverImpl. A key resolved by ConfigurationRestService is only writable
     * through the global endpoint if its Configuration appears in this list.
     */
    private Collection<Configuration> getGlobalConfigurations() {
        final Collection<Configuration> configurations = Lists.newArrayList();
        configurations.add(new MaxHoursPerDayPerUserConfiguration(globalConfigurationService));
        configurations.add(new RemainingEstimateOptionalConfiguration(globalConfigurationService));
        configurations.add(new WorklogDescriptionOptionalConfiguration(globalConfigurationService));
        configurations.add(new NumberOfDaysAllowedIntoFutureConfiguration(globalConfigurationService));
        configurations.add(new AllowedIpAddressesConfiguration(globalConfigurationService));
        configurations.add(new ApiSecurityTokenConfiguration(globalConfigurationService));
        configurations.add(new ApprovalPeriodConfiguration(globalConfigurationService));
        configurations.add(new WeekStartConfiguration(globalConfigurationService));
        configurations.add(new ApprovalWeekStartConfiguration(globalConfigurationService));
        configurations.add(new PlanApprovalEnabledConfiguration(globalConfigurationService));
        configurations.add(new StartAndEndTimesConfiguration(globalConfigurationService));
        configurations.add(new PlanningStartAndEndTimeConfiguration(globalConfigurationService));
        configurations.add(new WorklogNotificationConfiguration(globalConfigurationService));
        configurations.add(new AllowLoggingOnClosedAccountConfiguration(globalConfigurationService));
        configurations.add(new ForbidLoggingOnParentIssueConfiguration(globalConfigurationService));
        configurations.add(new AllowLoggingOnNotEditableIssueConfiguration(globalConfigurationService));
        configurations.add(new LegacyFeaturesConfiguration(globalConfigurationService));
        // DataRetentionConfiguration contributes two entries built through separate static
        // factories, one for worklogs and one for plans, both over the same service.
        configurations.add(DataRetentionConfiguration.getWorklogConfiguration(globalConfigurationService));
        configurations.add(DataRetentionConfiguration.getPlansConfiguration(globalConfigurationService));
        return configurations;
    }

    /**
     * Every scheduler configuration here is backed by schedulerConfigurationService, not by the
     * global service used above.
     */
    private Collection<Configuration> getSchedulerConfigurations() {
        final Collection<Configuration> configurations = Lists.newArrayList();
        configurations.add(new CloseEnabledConfiguration(schedulerConfigurationService));
        configurations.add(new PeriodTypeConfiguration(schedulerConfigurationService));
        configurations.add(new DayOfWeekConfiguration(schedulerConfigurationService));
        configurations.add(new GraceDaysToCloseConfiguration(schedulerConfigurationService));
        configurations.add(new SendSummaryEnabledConfiguration(schedulerConfigurationService));
        configurations.add(new SendReminderEnabledConfiguration(schedulerConfigurationService));
        configurations.add(new ReminderHoursBeforeConfiguration(schedulerConfigurationService));
        configurations.add(new ReminderHoursAfterConfiguration(schedulerConfigurationService));
        return configurations;
    }
}
