/*
 * Declares typed get, set and remove operations on keyed settings; lookups return a Guava Optional
 * so each caller can pick its own default with or().
 */
package com.pridedor.core.global.configuration.services;

import com.google.common.base.Optional;

public interface GlobalConfigurationStore {
    Optional<String> findString(String key);

    Optional<Boolean> findBoolean(String key);

    Optional<Integer> findInteger(String key);

    Optional<Long> findLong(String key);

    void setString(String key, String value);

    void setBoolean(String key, boolean value);

    void setInteger(String key, int value);

    void setLong(String key, long value);

    void remove(String key);
}
