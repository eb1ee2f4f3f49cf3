/*
 * Backs a Jira admin page for one holiday scheme. The constructor requires the page's web
 * resources, and setSchemeId loads the scheme that the getters expose to the view. The do-methods
 * run an access check and return view names. doSetDefault marks a scheme as the default, using the
 * id request parameter.
 */
package com.pridedor.core.holiday.admin;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.atlassian.webresource.api.assembler.RequiredResources;
import com.pridedor.core.admin.TempoAdminFunction;
import com.pridedor.core.holiday.api.HolidayScheme;
import com.pridedor.core.holiday.api.HolidayService;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.UserAuthenticationContext;

import org.apache.commons.lang.StringUtils;

/**
 * Data bound class to show all scheme information
 */
public class HolidaySchemeAction extends TempoAdminFunction {

    private final HolidayService holidayService;
    /**
     * Stays 0 until setSchemeId receives a non-blank value; getSchemeName looks up whatever id is
     * held here.
     */
    private int schemeId;
    private HolidayScheme scheme;

    private final ApplicationProperties applicationProperties;

    public HolidaySchemeAction(PageBuilderService pageBuilderService,
                               HolidayService schemeService,
                               TempoPermissionManager tempoPermissionManager,
                               TempoAccessService tempoCoreLicenseService,
                               ApplicationProperties applicationProperties,
                               final UserAuthenticationContext authenticationContext) {
        super(tempoPermissionManager, tempoCoreLicenseService, authenticationContext);

        RequiredResources requiredResources = pageBuilderService.assembler().resources();
        requiredResources.requireWebResource("com.pridedor.tempo-core:holiday-scheme-resource");
        requiredResources.requireWebResource("com.atlassian.auiplugin:ajs");
        requiredResources.requireWebResource("jira.webresources:calendar");
        // The calendar resource is chosen by the user's locale language, e.g. a German locale adds
        // jira.webresources:calendar-de.
        requiredResources.requireWebResource("jira.webresources:calendar-" + getI18nHelper().getLocale().getLanguage());

        this.holidayService = schemeService;
        this.applicationProperties = applicationProperties;
    }

    /**
     * Returns permissionviolation both when access is denied and when the id parameter is blank.
     * Integer.decode also reads hex and leading-zero octal, so "0x10" selects scheme 16 and "010"
     * scheme 8; a non-numeric id throws NumberFormatException.
     */
    @RequiresXsrfCheck
    public String doSetDefault() {
        final String id = getHttpRequest().getParameter("id");

        if (!isAllowedAccess() || StringUtils.isBlank(id)) {
            return "permissionviolation";
        }
        holidayService.setSchemeAsDefault(Integer.decode(id));
        return "input";
    }

    public String doDays() {
        if (!isAllowedAccess()) {
            return "permissionviolation";
        }
        return "action";
    }

    public String getSchemeName() {
        // Looks the scheme up again by id instead of using the field set in setSchemeId, and gives
        // an empty string for an invalid outcome or a null name.
        ServiceOutcome<HolidayScheme> result = holidayService.getHolidayScheme(schemeId);
        if (!result.isValid() || result.getReturnedValue().getName() == null) {
            return "";
        } else {
            return result.getReturnedValue().getName();
        }
    }

    public String getSchemeId() {
        return String.valueOf(schemeId);
    }

    /**
     * Blank input is ignored, so the earlier id and scheme stay. Unlike doSetDefault, this parses
     * decimal only, and it stores the lookup's value without checking isValid.
     */
    public void setSchemeId(String id) {
        if (StringUtils.isNotBlank(id)) {
            this.schemeId = Integer.parseInt(id);
            this.scheme = holidayService.getHolidayScheme(schemeId).getReturnedValue();
        }
    }

    public HolidayScheme getScheme() {
        return scheme;
    }

    @Override
    public String getWebItem() {
        return "tempo_admin_holiday_scheme";
    }

    @Override
    public String getWebItemName() {
        return "tempo-core.holiday.scheme.header";
    }

    /**
     * Read from the Jira application properties on every call, using the option key exactly as
     * written.
     */
    public boolean isUseISOWeekStartInPicker() {
        return applicationProperties.getOption("jira.date.time.picker.use.iso8061");
    }
}
