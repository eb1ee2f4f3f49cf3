/*
 * Turns Jira's configured hours per working day into a TimeConverter.
 */
package com.pridedor.platform.jira.time;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.pridedor.platform.api.time.TimeConverter;
import com.pridedor.platform.api.time.TimeConverterSource;

import java.math.BigDecimal;

/**
 * Jira's time tracking settings: the hours of a working day.
 */
public class JiraTimeConverterSource implements TimeConverterSource {

    private static final String HOURS_PER_DAY = "jira.timetracking.hours.per.day";

    private final ApplicationProperties applicationProperties;

    public JiraTimeConverterSource(ApplicationProperties applicationProperties) {
        this.applicationProperties = applicationProperties;
    }

    @Override
    public TimeConverter get() {
        // The setting is read once for each get() call, and the returned converter keeps that
        // string, so a later change to the setting needs a new get().
        String hoursPerDay = applicationProperties.getDefaultBackedString(HOURS_PER_DAY);
        // The string is parsed on every converter call, so a non-numeric setting fails there with
        // NumberFormatException and not here.
        return () -> new BigDecimal(hoursPerDay);
    }
}
