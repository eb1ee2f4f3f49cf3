/*
 * Declares license checks for the timesheet, planner and folio products or any plugin key, plus
 * message keys for unlicensed planner and folio.
 */
package com.pridedor.core.license.api;

public interface LicenseService {
    String PLANNER_NOT_LICENSED_MESSAGE_KEY = "tempo-planning-api.planner.not.licensed";
    String FOLIO_NOT_LICENSED_MESSAGE_KEY = "tempo-planning-api.folio.not.licensed";
    boolean isTimesheetsLicensed();
    boolean isPlannerLicensed();
    boolean isFolioLicensed();
    boolean isPluginLicensed(String pluginKey);
    boolean isTempoTrackingTime();
}
