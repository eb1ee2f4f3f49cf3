/*
 * Admin action that lists the members of one workload scheme and moves a user into another scheme.
 * Request parameters arrive through the setters: setSchemeId also loads the scheme, while
 * setUserName and setSelectedSchemeId hold the move target. doMove checks access and shows the
 * input form. doExecute, behind an XSRF check, resolves the user by name and calls
 * WorkloadService.moveMemberToScheme with the selected scheme id. The getters feed the view with
 * the scheme, its members sorted by best name, all schemes in natural order and localized weekday
 * names keyed by day number.
 */
package com.pridedor.core.workload.admin;

import com.atlassian.jira.issue.comparator.ApplicationUserBestNameComparator;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.pridedor.core.admin.TempoAdminFunction;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.core.workload.api.WorkloadScheme;
import com.pridedor.core.workload.api.WorkloadService;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.api.user.UserRepository;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;

public class MemberWorkloadSchemeAction extends TempoAdminFunction {

    /**
     * Zero until setSchemeId gets a non-blank value; getSchemeMembers queries with it as it
     * stands.
     */
    private int schemeId;
    /**
     * Target scheme of a move; stays zero when the parameter is blank or absent.
     */
    private int selectedSchemeId;
    private WorkloadScheme scheme;
    private String schemeName;

    private String userName;
    private final WorkloadService workloadService;
    private final I18nResources i18nResources;
    private final UserRepository userRepository;

    public MemberWorkloadSchemeAction(
    		final TempoPermissionManager tempoPermissionManager, final TempoAccessService licenseService,
            final WorkloadService workloadService,
            final PageBuilderService pageBuilderService,
            final I18nResources i18nResources,
            final UserAuthenticationContext userAuthenticationContext,
            final UserRepository userRepository) {
        super(tempoPermissionManager, licenseService, userAuthenticationContext);
        this.workloadService = workloadService;
        this.i18nResources = i18nResources;
        this.userRepository = userRepository;


        pageBuilderService.assembler().resources().requireWebResource("com.pridedor.tempo-core:tempo-core-dialogs");
    }


    @Override
    @RequiresXsrfCheck
    public String doExecute() throws Exception {

        if (!isAllowedAccess()) {
            return "permissionviolation";
        }
        // The user is looked up by userName only at this point, so the name must already have been
        // bound from the request.
        workloadService.moveMemberToScheme(getUser(), selectedSchemeId);
        return returnComplete();
    }

    public String doMove() {
        if (!isAllowedAccess()) {
            return "permissionviolation";
        }
        return INPUT;
    }

    @Override
    public String getWebItem() {
        return "tempo_scheme_workload_config";
    }

    @Override
    public String getWebItemName() {
        return "tempo-core.admin.scheme.workload.members.title";
    }

    public Map<Integer, String> getWeekDays(){
        return getWeekDays(i18nResources.getLocale(), false);
    }

    /**
     * Builds a map from Joda day-of-week number (1 Monday to 7 Sunday) to the full or short
     * localized name; for example, with ismall true and an English locale, key 1 maps to "Mon".
     */
    public static Map<Integer, String> getWeekDays(Locale locale, boolean ismall) {
        Map<Integer, String> week = new TreeMap<Integer, String>();
        // Joda's minimum day-of-week is Monday, so this is Monday of the current week; adding 0 to
        // 6 days walks through Sunday, giving keys 1 to 7.
        DateTime monday = new DateTime().dayOfWeek().withMinimumValue();
        for (int i = 0; i <= 6; i++) {
            DateTime day = monday.plusDays(i);
            String labelDay = ismall ? day.dayOfWeek().getAsShortText(locale) : day.dayOfWeek().getAsText(locale);
            // TreeMap keeps the keys ascending, so iteration starts at Monday in every locale.
            week.put(day.getDayOfWeek(), labelDay);
        }
        return week;
    }

    public String getSchemeId() {
        return String.valueOf(schemeId);
    }

    /**
     * Parses the id and loads the scheme at once. Blank input leaves both the id and the scheme
     * unchanged, and non-numeric input throws NumberFormatException.
     */
    public void setSchemeId(String schemeId) {
        if (StringUtils.isNotBlank(schemeId)) {
            this.schemeId = Integer.parseInt(schemeId);
            this.scheme = workloadService.getScheme(this.schemeId);
        }
    }

    public WorkloadScheme getScheme() {
        return scheme;
    }

    public TempoUser getUser(){
        return userRepository.getUserByName(this.userName);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /**
     * Copying into a TreeSet returns the schemes in WorkloadScheme's natural order, and schemes
     * that compare as equal collapse into one.
     */
    public Collection<WorkloadScheme> getWorkloadSchemes() {
        Collection<WorkloadScheme> retVal = Sets.newTreeSet();
        retVal.addAll(workloadService.getAllSchemes());
        return retVal;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public List<ApplicationUser> getSchemeMembers(){
        // Each Tempo user is converted to a Jira ApplicationUser so that Jira's best-name
        // comparator can sort them. The copy into an ArrayList makes Guava's lazy view sortable.
        List<ApplicationUser> applicationUserList = Lists.newArrayList(Iterables.transform(workloadService.getTempoUsersInScheme(this.schemeId), JiraUserUtils::toApplicationUser));
        Collections.sort(applicationUserList, new ApplicationUserBestNameComparator());
        return applicationUserList;
    }

    public String getSelectedSchemeId() {
        return String.valueOf(selectedSchemeId);
    }

    /**
     * Blank input keeps the previous value (zero by default), and non-numeric input throws
     * NumberFormatException.
     */
    public void setSelectedSchemeId(String selectedSchemeId) {
        if (StringUtils.isNotBlank(selectedSchemeId)) {
            this.selectedSchemeId = Integer.parseInt(selectedSchemeId);
        }
    }

}
