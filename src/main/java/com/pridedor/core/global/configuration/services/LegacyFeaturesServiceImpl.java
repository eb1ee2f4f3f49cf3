/*
 * Converts LegacyFeatures to and from a flat JSON object of six boolean properties, the single
 * string that GlobalConfigurationServiceImpl stores under one key. The two public methods only
 * delegate to two Function fields that do the work, and those fields are set when the instance is
 * built, so they are ready before either method can be called.
 */
package com.pridedor.core.global.configuration.services;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridedor.core.legacy.features.LegacyFeatures;

import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class LegacyFeaturesServiceImpl implements LegacyFeaturesService {

    @Override
    public String toJson(final LegacyFeatures legacyFeatures) {
        return toJsonFunction.apply(legacyFeatures);
    }

    @Override
    public LegacyFeatures toLegacyFeatures(final String json) {
        return toLegacyFeaturesFunction.apply(json);
    }

    /**
     * Writes all six flags every time, so the stored object always lists each key; for example,
     * only teamBoardView true gives teamBoardView true and the other five false.
     */
    private Function<LegacyFeatures, String> toJsonFunction = new Function<LegacyFeatures, String>() {
        @Override
        public String apply(final LegacyFeatures legacyFeatures) {
            final JsonObject stored = new JsonObject();
            stored.addProperty("teamBacklogView", legacyFeatures.isTeamBacklogView());
            stored.addProperty("teamBoardView", legacyFeatures.isTeamBoardView());
            stored.addProperty("teamProjectsTimeline", legacyFeatures.isTeamProjectsTimeline());
            stored.addProperty("programTimeLineViewProjects", legacyFeatures.isProgramTimeLineViewProjects());
            stored.addProperty("programTimeLineViewTeams", legacyFeatures.isProgramTimeLineViewTeams());
            stored.addProperty("planningOnPlanItemTypeSprint", legacyFeatures.isPlanningOnPlanItemTypeSprint());

            return stored.toString();
        }
    };

    private Function<String, LegacyFeatures> toLegacyFeaturesFunction = new Function<String, LegacyFeatures>() {
        @Override
        public LegacyFeatures apply(final String json) {
            // Throws if the text is not valid JSON or not a JSON object; nothing here catches it,
            // so the error reaches the caller of toLegacyFeatures.
            final JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
            final LegacyFeatures legacyFeatures = new LegacyFeatures();

            legacyFeatures.setTeamBacklogView(getBooleanProperty(obj, "teamBacklogView"));
            legacyFeatures.setTeamBoardView(getBooleanProperty(obj, "teamBoardView"));
            legacyFeatures.setTeamProjectsTimeline(getBooleanProperty(obj, "teamProjectsTimeline"));
            legacyFeatures.setProgramTimeLineViewProjects(getBooleanProperty(obj, "programTimeLineViewProjects"));
            legacyFeatures.setProgramTimeLineViewTeams(getBooleanProperty(obj, "programTimeLineViewTeams"));
            legacyFeatures.setPlanningOnPlanItemTypeSprint(getBooleanProperty(obj, "planningOnPlanItemTypeSprint"));

            return legacyFeatures;
        }

        // A missing key reads as false, so parsing the empty object {} gives all six flags false.
        private boolean getBooleanProperty(final JsonObject jsonObject, final String key) {
            return jsonObject.has(key) && jsonObject.get(key).getAsBoolean();
        }

    };

}
