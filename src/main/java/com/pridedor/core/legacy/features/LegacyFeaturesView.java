/*
 * Backs an admin page that lists the legacy feature switches along with their on or off state. The
 * constructor hands the permission services to TempoAdminFunction and requires the page's web
 * resource from the page builder. getLegacyFeatures reads the stored LegacyFeatures from
 * GlobalConfigurationService and flattens it into an ordered map from key to flag. It then turns
 * each entry into a LegacyFeature with the key as id, the label string from labelMapping as name,
 * and the flag as its active state.
 */
package com.pridedor.core.legacy.features;

import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.pridedor.core.admin.TempoAdminFunction;
import com.pridedor.core.global.configuration.services.GlobalConfigurationService;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.pridedor.core.legacy.features.LegacyFeaturesConstants.PLANNING_ON_PLAN_ITEM_TYPE_SPRINT;
import static com.pridedor.core.legacy.features.LegacyFeaturesConstants.PROGRAM_TIMELINE_VIEW_PROJECTS;
import static com.pridedor.core.legacy.features.LegacyFeaturesConstants.PROGRAM_TIMELINE_VIEW_TEAMS;
import static com.pridedor.core.legacy.features.LegacyFeaturesConstants.TEAM_BACKLOG_VIEW;
import static com.pridedor.core.legacy.features.LegacyFeaturesConstants.TEAM_BOARD_VIEW;
import static com.pridedor.core.legacy.features.LegacyFeaturesConstants.TEAM_PROJECTS_TIMELINE;

public class LegacyFeaturesView extends TempoAdminFunction {
    private final GlobalConfigurationService globalConfigurationService;

    public LegacyFeaturesView(final PageBuilderService pageBuilderService,
                              final TempoPermissionManager tempoPermissionManager,
                              final TempoAccessService tempoAccessService,
                              final UserAuthenticationContext authenticationContext,
                              final GlobalConfigurationService globalConfigurationService
    ) {
        super(tempoPermissionManager, tempoAccessService, authenticationContext);
        this.globalConfigurationService = globalConfigurationService;
        // The web resource is requested as soon as the object is built, before any getter runs.
        pageBuilderService.assembler().resources()
                .requireWebResource("com.pridedor.tempo-core:tempo-legacy-features-configuration-resources");
    }

    @Override
    public String getWebItem() {
        return "tempo_legacy_features_config";
    }

    @Override
    public String getWebItemName() {
        return "tempo-core.admin.legacy.features";
    }

    /**
     * The list follows toMap's insertion order: team backlog, team board, team projects timeline,
     * program timeline by projects, program timeline by teams, then sprint planning.
     */
    public List<LegacyFeature> getLegacyFeatures() {
        LegacyFeatures legacyFeatures = globalConfigurationService.getLegacyFeatures();
        return toMap(legacyFeatures).entrySet().stream()
                .map(entry -> {
                    LegacyFeature feature  = new LegacyFeature();
                    feature.setId(entry.getKey());
                    // labelMapping() builds a fresh map for every entry; a key without a label
                    // would give a null name, and toMap and labelMapping list the same six keys.
                    feature.setName(labelMapping().get(entry.getKey()));
                    // The value is already a Boolean, so the round trip through toString and
                    // valueOf keeps it unchanged, e.g. true -> "true" -> true.
                    feature.setActive(Boolean.valueOf(entry.getValue().toString()));
                    return feature;
                }).collect(Collectors.toList());
    }

    /**
     * LinkedHashMap keeps insertion order, which fixes the order of the features in the list; a
     * HashMap would reorder them.
     */
    private LinkedHashMap<String, Boolean> toMap(LegacyFeatures legacyFeatures) {
        LinkedHashMap<String, Boolean> map = new LinkedHashMap<>();
        map.put(TEAM_BACKLOG_VIEW, legacyFeatures.isTeamBacklogView());
        map.put(TEAM_BOARD_VIEW, legacyFeatures.isTeamBoardView());
        map.put(TEAM_PROJECTS_TIMELINE, legacyFeatures.isTeamProjectsTimeline());
        map.put(PROGRAM_TIMELINE_VIEW_PROJECTS, legacyFeatures.isProgramTimeLineViewProjects());
        map.put(PROGRAM_TIMELINE_VIEW_TEAMS, legacyFeatures.isProgramTimeLineViewTeams());
        map.put(PLANNING_ON_PLAN_ITEM_TYPE_SPRINT, legacyFeatures.isPlanningOnPlanItemTypeSprint());
        return map;
    }

    /**
     * Used only for lookups by key, so the order does not matter here; adding a feature needs an
     * entry here, in toMap, in LegacyFeatures and in LegacyFeaturesConstants.
     */
    private Map<String, String> labelMapping() {
        Map<String, String> map = new HashMap<>();
        map.put(TEAM_BACKLOG_VIEW, "tempo-core.admin.legacy.features.team.backlog");
        map.put(TEAM_BOARD_VIEW, "tempo-core.admin.legacy.features.team.board");
        map.put(TEAM_PROJECTS_TIMELINE, "tempo-core.admin.legacy.features.team.project.timeline");
        map.put(PROGRAM_TIMELINE_VIEW_PROJECTS, "tempo-core.admin.legacy.features.program.timeline.projects");
        map.put(PROGRAM_TIMELINE_VIEW_TEAMS, "tempo-core.admin.legacy.features.program.timeline.teams");
        map.put(PLANNING_ON_PLAN_ITEM_TYPE_SPRINT, "tempo-core.admin.legacy.features.planning.planitem.sprint");
        return map;
    }
}
