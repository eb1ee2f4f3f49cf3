/*
 * Resolves settings by scanning a fixed collection, given at construction, for the requested key.
 * Nothing is indexed or cached, so each lookup walks the collection again.
 */
package com.pridedor.core.global.configuration.configurations;

import java.util.Collection;

public class ConfigurationResolverImpl implements ConfigurationResolver {

    /**
     * Held by reference and not copied, so later changes the caller makes to this collection show
     * up in later lookups.
     */
    private Collection<Configuration> configurations;

    public ConfigurationResolverImpl(Collection<Configuration> configurations) {
        this.configurations = configurations;
    }

    @Override
    public Configuration resolve(String settingKey) {
        // Linear scan in iteration order; if two settings share a key, the first one met is
        // returned.
        for (Configuration setting : configurations) {
            if (setting.getKey().equals(settingKey)) {
                return setting;
            }
        }

        // A missing key ends in an unchecked exception rather than a null return; a null
        // settingKey matches nothing while every getKey() is non-null.
        throw new RuntimeException(String.format("Could not resolve setting with key=%s.", settingKey));
    }

    @Override
    public Collection<Configuration> resolveAll() {
        // Returns the held collection itself, not a copy.
        return configurations;
    }

}
