/*
 * Declares conversion of LegacyFeatures to a JSON string and back.
 */
package com.pridedor.core.global.configuration.services;

import com.pridedor.core.legacy.features.LegacyFeatures;

public interface LegacyFeaturesService {
    String toJson(final LegacyFeatures legacyFeatures);

    LegacyFeatures toLegacyFeatures(final String json);
}
