/*
 * Stores configuration values as strings in one PluginSettings object, created once for the key
 * held in ENTITY_TEMPO_CONFIG. Typed setters write String.valueOf of the value. Typed finders read
 * the string back and parse it, returning absent when the key holds nothing. A value written by
 * one typed setter must be read with the matching finder to parse.
 */
package com.pridedor.core.global.configuration.services;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.google.common.base.Optional;

public class GlobalConfigurationPropertyStore implements GlobalConfigurationStore {

    String ENTITY_TEMPO_CONFIG = "Tempo.Config";

    private final PluginSettings tempoConfig;

    public GlobalConfigurationPropertyStore(PluginSettingsFactory pluginSettingsFactory) {
        tempoConfig = pluginSettingsFactory.createSettingsForKey(ENTITY_TEMPO_CONFIG);
    }

    @Override
    public Optional<String> findString(String key) {
        // A stored value that is not a String fails this cast with ClassCastException.
        String value = (String) tempoConfig.get(key);
        if (value != null) {
            return Optional.of(value);
        }
        return Optional.absent();
    }

    @Override
    public Optional<Boolean> findBoolean(String key) {
        String value = (String) tempoConfig.get(key);
        if (value != null) {
            // Boolean.valueOf yields true only for "true" ignoring case, so any other stored text
            // reads as false rather than failing.
            return Optional.of(Boolean.valueOf(value));
        }
        return Optional.absent();
    }

    @Override
    public Optional<Integer> findInteger(String key) {
        String value = (String) tempoConfig.get(key);
        if (value != null) {
            // Stored text that is not a decimal int makes Integer.valueOf throw
            // NumberFormatException; for example, "12" reads as 12 and "12.5" throws.
            return Optional.of(Integer.valueOf(value));
        }
        return Optional.absent();
    }

    @Override
    public Optional<Long> findLong(String key) {
        String value = (String) tempoConfig.get(key);
        if (value != null) {
            return Optional.of(Long.valueOf(value));
        }
        return Optional.absent();
    }

    @Override
    public void setString(String key, String value) {
        // Rejecting null here keeps a null value from reaching the store; use remove to clear a
        // key.
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        tempoConfig.put(key, value);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        tempoConfig.put(key, String.valueOf(value));
    }

    @Override
    public void setInteger(String key, int value) {
        tempoConfig.put(key, String.valueOf(value));
    }

    @Override
    public void setLong(String key, long value) {
        tempoConfig.put(key, String.valueOf(value));
    }

    @Override
    public void remove(String key) {
        tempoConfig.remove(key);
    }

}
