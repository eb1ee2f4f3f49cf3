/*
 * Exposes a fixed set of six feature flags as one public, map-valued setting. validate demands a
 * map whose keys are exactly the six feature names and whose values are all Booleans. setValue
 * then converts that map into a LegacyFeatures object through Gson, while getValue returns
 * whatever the service holds.
 */
package com.pridedor.core.global.configuration.configurations.global;

import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pridedor.core.global.configuration.configurations.Configuration;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.legacy.features.LegacyFeatures;
import com.pridedor.core.validation.FieldValidationResult;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

public class LegacyFeaturesConfiguration implements Configuration {

    private final GlobalConfigurationService globalConfigurationService;

    public LegacyFeaturesConfiguration(GlobalConfigurationService globalConfigurationService) {
        this.globalConfigurationService = globalConfigurationService;
    }

    @Override
    public FieldValidationResult validate(Object value) {
        // Null and non-map values fail here with the collection message.
        if (!(value instanceof Map<?, ?>)) {
            return FieldValidationResult.createFailure(getKey(), "tempo-core.error.validation.invalid.collection");
        }

        Map<?, ?> values = (Map<?, ?>) value;
        Set<String> features = getFeatures();

        // containsAll plus equal sizes means the key set equals the feature set, so a missing,
        // extra or misspelled key fails; e.g. five of the six names fail, and all six plus one
        // more fail too.
        if (values.keySet().containsAll(features) && values.keySet().size() == features.size()) {
            // A non-Boolean value such as the string "true" or null fails with the boolean
            // message, even when the keys are right.
            boolean areAllTheValuesDecodedMatchBooleanClass = values.values().stream().allMatch(item -> item instanceof Boolean);

            if (areAllTheValuesDecodedMatchBooleanClass) {
                return FieldValidationResult.createSuccess();
            }

            return FieldValidationResult.createFailure(getKey(), "tempo-core.error.validation.invalid.boolean");

        } else {
            return FieldValidationResult.createFailure(getKey(), "tempo-core.error.validation.invalid.collection");
        }
    }

    @Override
    public boolean isPublic() {
        return true;
    }

    @Override
    public String getKey() {
        return "legacyFeatures";
    }

    @Override
    public Object getValue() {
        return globalConfigurationService.getLegacyFeatures();
    }

    @Override
    public void setValue(Object value) {
        globalConfigurationService.setLegacyFeatures(toLegacyFeatures(value));
    }

    /**
     * Builds a new set on every call; the order of the names does not matter.
     */
    private Set<String> getFeatures() {
        return Sets.newHashSet(
            "teamBacklogView",
            "teamBoardView",
            "teamProjectsTimeline",
            "programTimeLineViewProjects",
            "programTimeLineViewTeams",
            "planningOnPlanItemTypeSprint"
        );
    }

    private LegacyFeatures toLegacyFeatures(Object value) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the generic Map<String, Boolean> type, which a
        // plain class literal cannot carry.
        Type type = new TypeToken<Map<String, Boolean>>() {
        }.getType();
        // Goes from map to JSON tree to LegacyFeatures; under Gson's default naming each JSON
        // member binds to the target field of the same name, so the map keys must match those
        // fields.
        JsonElement jsonElement = gson.toJsonTree(value, type);
        return gson.fromJson(jsonElement, LegacyFeatures.class);
    }

}
