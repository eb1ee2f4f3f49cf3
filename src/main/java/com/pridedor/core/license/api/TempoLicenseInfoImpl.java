/*
 * Immutable value holding one product's license details, created only through the nested Builder
 * because the constructor is private. The builder starts each product as not installed, with both
 * license flags false and no version or number, and callers override these through chained setters
 * before build. The two text fields may be null and are exposed as Optionals. Equality and hashing
 * use only the product key, so two infos for the same product are equal even when their other
 * fields differ.
 */
package com.pridedor.core.license.api;

import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;

public class TempoLicenseInfoImpl implements TempoLicenseInfo {
    private final PluginKey pluginKey;
    private final Availability availability;
    private final boolean isPluginDataCenterLicense;
    private final boolean isPluginTrialLicense;
    private final String versionString;
    private final String pluginLicenseSenNumber;

    private TempoLicenseInfoImpl(PluginKey pluginKey, Availability availability, boolean isPluginDataCenterLicense, boolean isPluginTrialLicense, String versionString, String pluginLicenseSenNumber) {
        this.pluginKey = pluginKey;
        this.availability = availability;
        this.isPluginDataCenterLicense = isPluginDataCenterLicense;
        this.isPluginTrialLicense = isPluginTrialLicense;
        this.versionString = versionString;
        this.pluginLicenseSenNumber = pluginLicenseSenNumber;
    }

    @Override
    public PluginKey getPluginKey() {
        return pluginKey;
    }

    @Override
    public Availability getAvailability() {
        return availability;
    }

    @Override
    public boolean isPluginDataCenterLicense() {
        return isPluginDataCenterLicense;
    }

    @Override
    public boolean isPluginTrialLicense() {
        return isPluginTrialLicense;
    }

    /**
     * A null version, the builder default, comes back as Optional.empty rather than null.
     */
    public Optional<String> getVersionString() {
        return Optional.ofNullable(versionString);
    }

    public Optional<String> getPluginLicenseSenNumber() {
        return Optional.ofNullable(pluginLicenseSenNumber);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", TempoLicenseInfoImpl.class.getSimpleName() + "[", "]")
            .add("pluginKey=" + pluginKey)
            .add("availability=" + availability)
            .add("isPluginDataCenterLicense=" + isPluginDataCenterLicense)
            .add("isPluginTrialLicense=" + isPluginTrialLicense)
            .add("versionString='" + versionString + "'")
            .add("pluginLicenseSenNumber='" + pluginLicenseSenNumber + "'")
            .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TempoLicenseInfoImpl that = (TempoLicenseInfoImpl) o;
        // Only pluginKey is compared, so a Set of infos keeps at most one entry per product,
        // whichever was added first.
        return pluginKey == that.pluginKey;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent.
        return Objects.hash(pluginKey);
    }

    public static class Builder {
        private PluginKey pluginKey;
        /**
         * Defaults to NOT_INSTALLED; only a call to isEnabled moves it to ENABLED or DISABLED, and
         * the builder offers no way back to NOT_INSTALLED.
         */
        private Availability availability = Availability.NOT_INSTALLED;
        private boolean isPluginDataCenterLicense;
        private boolean isPluginTrialLicense;
        private String versionString;
        private String pluginLicenseSenNumber;

        public Builder(PluginKey pluginKey) {
            this.pluginKey = pluginKey;
        }

        public Builder isEnabled(boolean isPluginEnabled) {
            // true gives ENABLED, false gives DISABLED; a later call overwrites an earlier one.
            availability = isPluginEnabled ? Availability.ENABLED : Availability.DISABLED;
            return this;
        }

        public Builder withPluginDataCenterLicense(boolean isPluginDataCenterLicense) {
            this.isPluginDataCenterLicense = isPluginDataCenterLicense;
            return this;
        }

        public Builder withPluginTrialLicense(boolean isPluginTrialLicense) {
            this.isPluginTrialLicense = isPluginTrialLicense;
            return this;
        }

        public Builder withVersionString(String versionString) {
            this.versionString = versionString;
            return this;
        }

        public Builder withPluginLicenseSenNumber(String pluginLicenseSenNumber) {
            this.pluginLicenseSenNumber = pluginLicenseSenNumber;
            return this;
        }

        /**
         * Each call creates a new instance from the current builder values, so one builder can
         * produce several infos.
         */
        public TempoLicenseInfo build() {
            return new TempoLicenseInfoImpl(pluginKey, availability, isPluginDataCenterLicense, isPluginTrialLicense, versionString, pluginLicenseSenNumber);
        }
    }
}
