package com.pridedor.core.holiday.admin;

import com.atlassian.jira.issue.comparator.ApplicationUserBestNameComparator;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.webresource.api.assembler.PageBuilderService;
import com.atlassian.webresource.api.assembler.RequiredResources;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.pridedor.core.admin.TempoAdminFunction;
import com.pridedor.core.holiday.api.HolidayScheme;
import com.pridedor.core.holiday.api.HolidayService;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.permission.api.TempoPermissionManager;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserAuthenticationContext;
import com.pridedor.platform.api.user.UserRepository;
import com.pridedor.platform.jira.user.JiraUserUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Admin page listing a holiday scheme's members and moving one user to another scheme.
 */
public class HolidaySchemeMembersAction extends TempoAdminFunction {

    private int schemeId;
    private int selectedSchemeId;
    private String schemeName;
    private String userName;
    private Map<String, String> userList = Maps.newHashMap();
    private HolidayScheme scheme;
    private final HolidayService holidayService;
    private final UserRepository userRepository;

    public HolidaySchemeMembersAction(PageBuilderService pageBuilderService,
                                      HolidayService holidayService,
                                      TempoPermissionManager tempoPermissionManager,
                                      TempoAccessService tempoCoreLicenseService,
                                      final UserAuthenticationContext authenticationContext,
                                      final UserRepository userRepository) {
        super(tempoPermissionManager, tempoCoreLicenseService, authenticationContext);
        this.holidayService = holidayService;
        this.userRepository = userRepository;
        RequiredResources requiredResources = pageBuilderService.assembler().resources();
        requiredResources.requireWebResource("com.pridedor.tempo-core:holiday-scheme-members-resource");
    }

    @Override
    @RequiresXsrfCheck
    public String doExecute() throws Exception {
        if (!isAllowedAccess()) {
            return "permissionviolation";
        }
        // The user is resolved from userName only at this point; selectedSchemeId is still 0 if
        // the request sent no non-blank value.
        holidayService.moveMemberToScheme(getTempoUser(), selectedSchemeId);

        return returnComplete();
    }

    /**
     * Only checks access and shows the move form; nothing is changed here.
     */
    public String doMove() {
        if (!isAllowedAccess()) {
            return "permissionviolation";
        }
        return "input";
    }

    @Override
    public String getWebItem() {
        return "tempo_admin_holiday_scheme";
    }

    @Override
    public String getWebItemName() {
        return "tempo-core.admin.holiday.scheme.members.title";
    }

    public String getSchemeId() {
        return String.valueOf(schemeId);
    }

    public void setSchemeId(String id) {
        if (StringUtils.isNotBlank(id)) {
            this.schemeId = Integer.parseInt(id);
            this.scheme = holidayService.getHolidayScheme(schemeId).getReturnedValue();
        }
    }

    public HolidayScheme getScheme() {
        return scheme;
    }

    /**
     * getUser and getTempoUser resolve the same userName, through the Jira user manager and the
     * user repository respectively.
     */
    public ApplicationUser getUser() {
        return getUserManager().getUserByName(userName);
    }

    public TempoUser getTempoUser() {
        return userRepository.getUserByName(userName);
    }

    public void setUserName(String user) {
        this.userName = user;
    }

    public Collection<HolidayScheme> getWorkloadSchemes() {
        // Copying into a HashSet drops duplicates by HolidayScheme equality and loses any order
        // the service returned.
        Collection<HolidayScheme> retVal = Sets.newHashSet();
        retVal.addAll(holidayService.getHolidaySchemes().getReturnedValue());
        return retVal;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String name) {
        this.schemeName = name;
    }

    public List<ApplicationUser> getSchemeMembers() {
        // Iterables.transform is lazy, so the list copy is needed before sorting; members come
        // back ordered by best display name.
        List<ApplicationUser> applicationUserList = Lists.newArrayList(Iterables.transform(holidayService.getTempoUsersInScheme(schemeId).getReturnedValue(), JiraUserUtils::toApplicationUser));
        Collections.sort(applicationUserList, new ApplicationUserBestNameComparator());
        return applicationUserList;
    }

    public Map<String, String> getUserList() {
        return userList;
    }

    public String getSelectedSchemeId() {
        return String.valueOf(selectedSchemeId);
    }

    /**
     * Blank values keep the previous id; a non-numeric value throws NumberFormatException.
     */
    public void setSelectedSchemeId(String selectedSchemeId) {
        if (StringUtils.isNotBlank(selectedSchemeId)) {
            this.selectedSchemeId = Integer.parseInt(selectedSchemeId);
        }
    }
}
