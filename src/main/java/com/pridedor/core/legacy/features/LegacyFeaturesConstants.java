/*
 * Names the legacy feature keys, each value matching a LegacyFeatures property name, plus the
 * separate LEGACY_FEATURES key.
 */
package com.pridedor.core.legacy.features;

public class LegacyFeaturesConstants {
    public static final String LEGACY_FEATURES = "legacyFeatures";
    public static final String PLANNING_ON_PLAN_ITEM_TYPE_SPRINT = "planningOnPlanItemTypeSprint";
    public static final String PROGRAM_TIMELINE_VIEW_PROJECTS = "programTimeLineViewProjects";
    public static final String PROGRAM_TIMELINE_VIEW_TEAMS = "programTimeLineViewTeams";
    public static final String TEAM_BACKLOG_VIEW = "teamBacklogView";
    public static final String TEAM_BOARD_VIEW = "teamBoardView";
    public static final String TEAM_PROJECTS_TIMELINE = "teamProjectsTimeline";
}
