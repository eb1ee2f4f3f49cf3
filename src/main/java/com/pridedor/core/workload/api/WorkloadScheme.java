/*
 * Holds a workload scheme: a map from day number to the seconds of work required that day, plus
 * id, name, description, default flag and member count. Instances come only from Builder, which
 * collects fields, fills a seven-day week from one daily figure or day by day, or copies another
 * scheme, and then hands itself to the private constructor in build(). compareTo sorts a default
 * scheme ahead of the others and orders the rest by name. WorkloadSchemeDay is the per-day entry,
 * keyed in the map by its day number.
 */
package com.pridedor.core.workload.api;

import com.atlassian.core.util.DateUtils;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WorkloadScheme implements Comparable<WorkloadScheme>, Serializable {

    private int id;
    private String name;
    private String description;
    private boolean isDefaultScheme;
    private Map<Integer,WorkloadSchemeDay> days;
    private int memberCount;

    /**
     * Null description becomes an empty string, null days an empty map and a null member count 0.
     * A non-null days map is kept as the builder's own map, so days added to the builder after
     * build() also appear in the built scheme.
     */
    private WorkloadScheme(Builder builder){
        this.id = builder.id;
        this.name = builder.name;
        this.description = builder.description == null ? "" : builder.description;
        this.isDefaultScheme = builder.isDefaultScheme;
        this.days = builder.days == null ? new HashMap<>() : builder.days ;
        this.memberCount = builder.memberCount != null ? builder.memberCount.intValue() : 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDefaultScheme() {
        return isDefaultScheme;
    }

    public Map<Integer,WorkloadSchemeDay> getDays() {
        return days;
    }

    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public int compareTo (WorkloadScheme o) {
        if(isDefaultScheme() && !o.isDefaultScheme()) {
            return Integer.MIN_VALUE;
        }

        if(o.isDefaultScheme() && !isDefaultScheme()) {
            return Integer.MAX_VALUE;
        }

        return getName().compareTo(o.getName());

    }

    public static class Builder {

        private int id;
        private String name;
        private String description;
        private boolean isDefaultScheme;
        private Map<Integer,WorkloadSchemeDay> days;
        private Integer memberCount;

        public Builder() {

        }

        public Builder withId(int id) {
            this.id = id;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withDefaultScheme(boolean isDefaultScheme) {
            this.isDefaultScheme = isDefaultScheme;
            return this;
        }

        /**
         * Fills day numbers 1 to 7 through addDayToMap, so a day already in the map is replaced.
         * With weekendOff, days 6 and 7 get 0: for 28800 seconds, days 1-5 require 28800 and days
         * 6-7 require 0.
         */
        public Builder withDefaultSevenDaysWeek(long secondsPerDay, boolean weekendOff) {
            for (int i=1; i<8; i++) {

                long seconds = (!weekendOff || i <= 5) ? secondsPerDay : 0;

                WorkloadSchemeDay day = new WorkloadSchemeDay(i, seconds);
                addDayToMap(day);
            }
            return this;
        }

        /**
         * Any parse failure, including null or "abc", falls back to 0 hours, so every day gets 0
         * seconds instead of an exception.
         */
        public Builder withDefaultSevenDaysWeek(String hoursPerDay) {
            Double dHoursPerDay;
            try {
                dHoursPerDay = Double.valueOf(hoursPerDay);
            } catch (Exception e) {
                dHoursPerDay = Double.valueOf(0);
            }
            return withDefaultSevenDaysWeek(BigDecimal.valueOf(dHoursPerDay));
        }

        public Builder withDefaultSevenDaysWeek(BigDecimal hoursPerDay) {
            // Multiplies hours by the seconds in an hour and truncates with longValue: 7.5 hours
            // gives 27000 seconds, and 8.0001 hours gives 28800. This path always treats the
            // weekend as off.
            long secondsPerDay = hoursPerDay == null ? 0 : hoursPerDay.multiply(new BigDecimal(DateUtils.Duration.HOUR.getSeconds())).longValue();
            return withDefaultSevenDaysWeek(secondsPerDay, true);
        }

        public Builder addDay(WorkloadSchemeDay day) {
            addDayToMap(day);
            return this;
        }

        public Builder withMemberCount(int memberCount) {
            this.memberCount = memberCount;
            return this;
        }

        public Builder withScheme(WorkloadScheme ws){
            this.id = ws.getId();
            this.name = ws.getName();
            this.description = ws.getDescription();
            this.isDefaultScheme = ws.isDefaultScheme();
            this.memberCount = ws.getMemberCount();
            // Copies the days into a new LinkedHashMap so that later addDay calls change only this
            // builder and not the source scheme's map. The day objects themselves are shared.
            this.days = ws.getDays() != null ? new LinkedHashMap<Integer, WorkloadSchemeDay>(ws.getDays()) : new LinkedHashMap<Integer, WorkloadSchemeDay>();

            return this;
        }

        public WorkloadScheme build() {
            return new WorkloadScheme(this);
        }

        /**
         * Creates the map lazily as a LinkedHashMap, so the built scheme iterates days in the
         * order they were first added. The day-order check in the service depends on this order.
         */
        private Map<Integer,WorkloadSchemeDay> getDaysMap() {
            if(days == null) {
                days = Maps.newLinkedHashMap();
            }
            return days;
        }

        private void addDayToMap(WorkloadSchemeDay day) {
            getDaysMap().put(day.getDay(), day);
        }
    }

    public static class WorkloadSchemeDay implements Serializable {
        private int id;
        private int day;
        private long requiredSeconds;

        public WorkloadSchemeDay(int day, long requiredSeconds) {
            this.day = day;
            this.requiredSeconds = requiredSeconds;
        }

        public WorkloadSchemeDay(int id, int day, long requiredSeconds) {
            this(day, requiredSeconds);
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public int getDay() {
            return day;
        }

        public long getRequiredSeconds() {
            return requiredSeconds;
        }

        public String getRequiredHours() {
            return DateUtils.getDurationString(requiredSeconds, 24, 7);
        }
    }

}
