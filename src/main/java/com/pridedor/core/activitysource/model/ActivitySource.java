/*
 * Immutable value that links a worklog id to the external item it came from, identified by a type,
 * an id and a date. Instances are made only through the nested Builder: its constructor takes all
 * four values, and build copies them into final fields. The SourceType enum turns request and
 * stored strings into constants regardless of letter case.
 */
package com.pridedor.core.activitysource.model;

import com.pridedor.core.datetime.api.TempoDate;

import java.util.Objects;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

public class ActivitySource {
    private final long worklogId;
    private final SourceType sourceType;
    private final String sourceId;
    private final TempoDate sourceDate;

    public enum SourceType {
        PLAN, GOOGLE_EVENT;

        /**
         * The input is upper-cased first, so "plan" and "Plan" both pass. A null input gives
         * false, because the upper-cased null matches no constant.
         */
        public static boolean isValid(String sourceType) {
            return EnumUtils.isValidEnum(SourceType.class, StringUtils.upperCase(sourceType));
        }

        /**
         * Returns null rather than throwing when the string is null or names no constant, for
         * example "meeting". Callers that need a non-null type should check isValid first.
         */
        public static SourceType parse(String sourceType) {
            return EnumUtils.getEnum(SourceType.class, StringUtils.upperCase(sourceType));
        }
    }

    private ActivitySource(ActivitySource.Builder builder) {
        this.worklogId = builder.worklogId;
        this.sourceType = builder.sourceType;
        this.sourceId = builder.sourceId;
        this.sourceDate = builder.sourceDate;
    }

    public long getWorklogId() {
        return this.worklogId;
    }

    public SourceType getSourceType() {
        return this.sourceType;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public TempoDate getSourceDate() {
        return this.sourceDate;
    }

    /**
     * All four fields take part in the comparison, and hashCode hashes the same four, so the two
     * stay consistent in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ActivitySource activitySource = (ActivitySource)o;
            return Objects.equals(this.getWorklogId(), activitySource.getWorklogId())
                    && Objects.equals(this.getSourceType(), activitySource.getSourceType())
                    && Objects.equals(this.getSourceId(), activitySource.getSourceId())
                    && Objects.equals(this.getSourceDate(), activitySource.getSourceDate());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getWorklogId(), this.getSourceType(), this.getSourceId(), this.getSourceDate());
    }

    public static class Builder {
        private long worklogId;
        private SourceType sourceType;
        private String sourceId;
        private TempoDate sourceDate;

        public Builder(long worklogId, SourceType sourceType, String sourceId, TempoDate sourceDate) {
            this.worklogId = worklogId;
            this.sourceType = sourceType;
            this.sourceId = sourceId;
            this.sourceDate = sourceDate;
        }

        public ActivitySource build() {
            return new ActivitySource(this);
        }
    }
}
