/*
 * Holds six boolean switches for legacy views and planning, all false until set, as a bean with a
 * getter and a setter for each switch. Only the getters carry @JsonProperty, so Jackson writes
 * each flag under its getter-derived name, like teamBacklogView.
 */
package com.pridedor.core.legacy.features;

import org.codehaus.jackson.annotate.JsonProperty;

public class LegacyFeatures {
    /**
     * Each field name equals a LegacyFeaturesConstants value and the JSON name taken from its
     * getter, so renaming one means renaming all three together.
     */
    private boolean teamBacklogView;
    private boolean teamBoardView;
    private boolean teamProjectsTimeline;
    private boolean programTimeLineViewProjects;
    private boolean programTimeLineViewTeams;
    private boolean planningOnPlanItemTypeSprint;

	@JsonProperty
	public boolean isTeamBacklogView() {
		return teamBacklogView;
	}

	public void setTeamBacklogView(boolean teamBacklogView) {
		this.teamBacklogView = teamBacklogView;
	}

	@JsonProperty
	public boolean isTeamBoardView() {
		return teamBoardView;
	}

	public void setTeamBoardView(boolean teamBoardView) {
		this.teamBoardView = teamBoardView;
	}

	@JsonProperty
	public boolean isTeamProjectsTimeline() {
		return teamProjectsTimeline;
	}

	public void setTeamProjectsTimeline(boolean teamProjectsTimeline) {
		this.teamProjectsTimeline = teamProjectsTimeline;
	}

	/**
	 * Note the capital L in TimeLine: the JSON name is programTimeLineViewProjects, the same as
	 * the constant's value.
	 */
	@JsonProperty
	public boolean isProgramTimeLineViewProjects() {
		return programTimeLineViewProjects;
	}

	public void setProgramTimeLineViewProjects(boolean programTimeLineViewProjects) {
		this.programTimeLineViewProjects = programTimeLineViewProjects;
	}

	@JsonProperty
	public boolean isProgramTimeLineViewTeams() {
		return programTimeLineViewTeams;
	}

	public void setProgramTimeLineViewTeams(boolean programTimeLineViewTeams) {
		this.programTimeLineViewTeams = programTimeLineViewTeams;
	}

	@JsonProperty
	public boolean isPlanningOnPlanItemTypeSprint() {
		return planningOnPlanItemTypeSprint;
	}

	public void setPlanningOnPlanItemTypeSprint(boolean planningOnPlanItemTypeSprint) {
		this.planningOnPlanItemTypeSprint = planningOnPlanItemTypeSprint;
	}
}
