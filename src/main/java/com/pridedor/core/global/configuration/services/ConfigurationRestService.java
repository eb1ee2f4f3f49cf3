/*
 * Reads and writes one set of configurations, each looked up by key through the resolver. A write
 * runs in a fixed order: admin check, validation of every entry, updates, then a fresh read.
 * Because all entries are validated before any is set, one invalid value rejects the whole request
 * before anything is written. Reads do not fail for non-admins; they filter by visibility instead.
 */
package com.pridedor.core.global.configuration.services;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.configurations.ConfigurationResolver;
import com.pridedor.core.permission.api.UserPermissionManager;
import com.pridedor.core.validation.FieldValidationResult;
import com.pridedor.core.validation.FieldsValidationException;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ConfigurationRestService {

    private final UserPermissionManager userPermissionManager;
    private final ConfigurationResolver configurationResolver;

    public ConfigurationRestService(final ConfigurationResolver configurationResolver,
                                    final UserPermissionManager userPermissionManager) {
        this.userPermissionManager = userPermissionManager;
        this.configurationResolver = configurationResolver;
    }

    /**
     * An empty map passes the admin check, skips both loops and returns the current map unchanged.
     */
    public HashMap<String, Object> setConfigurations(final HashMap<String, Object> configurations) {
        userPermissionManager.throwNotTempoAdmin();

        throwIfNotValid(configurations);

        updateConfigurations(configurations);

        return getConfigurations();
    }

    private void throwIfNotValid(final HashMap<String, Object> configurations) {
        final Collection<FieldValidationResult> validationFailures = Lists.newArrayList();

        // Every entry is checked rather than stopping at the first failure, so the exception
        // reports all failing fields at once; for example, two bad values out of five give a
        // collection of two results.
        configurations.forEach((key, value) -> {
            final Configuration configuration = configurationResolver.resolve(key);

            final FieldValidationResult validationResult = configuration.validate(value);

            if (validationResult.isFailure()) {
                validationFailures.add(validationResult);
            }
        });

        if (!validationFailures.isEmpty()) {
            throw new FieldsValidationException(validationFailures);
        }
    }

    private void updateConfigurations(final HashMap<String, Object> configurations) {
        // Runs only after throwIfNotValid has passed for the same map, so each value set here has
        // already validated.
        configurations.forEach((key, value) -> {
            final Configuration configuration = configurationResolver.resolve(key);

            configuration.setValue(value);
        });
    }

    public LinkedHashMap<String, Object> getConfigurations() {
        // The permission is read once, so every configuration in this loop is filtered against the
        // same answer.
        final boolean isTempoAdmin = userPermissionManager.isTempoAdmin();
        final LinkedHashMap<String, Object> configurations = Maps.newLinkedHashMap();

        for (final Configuration configuration : configurationResolver.resolveAll()) {
            // Non-admins see only configurations flagged public; admins see every configuration
            // the resolver returns, keyed by getKey in iteration order.
            if (configuration.isPublic() || isTempoAdmin) {
                configurations.put(configuration.getKey(), configuration.getValue());
            }
        }

        return configurations;
    }
}
