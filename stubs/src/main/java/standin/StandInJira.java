// Stand-in Jira: the host's managers over the instance data in memory (users, global permissions, application
// properties, base URL, build and licence information).
package standin;

import com.atlassian.extras.api.jira.JiraLicense;
import com.atlassian.jira.bc.license.JiraLicenseService;
import com.atlassian.jira.config.LocaleManager;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.license.LicenseDetails;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.GlobalPermissionType;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.BuildUtilsInfo;
import com.atlassian.sal.api.UrlMode;
import com.atlassian.upm.api.util.Option;
import com.atlassian.upm.datacentercompatibility.HostLicenseInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class StandInJira implements UserManager, GlobalPermissionManager, LocaleManager, ApplicationProperties,
        com.atlassian.sal.api.ApplicationProperties, BuildUtilsInfo, JiraLicenseService, HostLicenseInformation {
    private final JiraData data;
    private final Map<String, StandInUser> usersByKey = new ConcurrentHashMap<>();
    private final Map<String, StandInUser> usersByName = new ConcurrentHashMap<>();

    StandInJira(JiraData data) {
        this.data = data;
        for (JiraData.User user : data.users) {
            StandInUser standInUser = new StandInUser(user);
            usersByKey.put(user.key, standInUser);
            usersByName.put(user.name.toLowerCase(Locale.ROOT), standInUser);
        }
    }

    JiraData data() {
        return data;
    }

    /** The user with this name and password, null for none. */
    StandInUser authenticate(String username, String password) {
        StandInUser user = usersByName.get(username.toLowerCase(Locale.ROOT));
        return user != null && user.data().password.equals(password) ? user : null;
    }

    @Override
    public ApplicationUser getUserByName(String username) {
        return username == null ? null : usersByName.get(username.toLowerCase(Locale.ROOT));
    }

    @Override
    public ApplicationUser getUserByKey(String userKey) {
        return userKey == null ? null : usersByKey.get(userKey);
    }

    @Override
    public boolean hasPermission(GlobalPermissionKey permissionKey, ApplicationUser user) {
        if (!(user instanceof StandInUser)) {
            return false;
        }
        Collection<String> groups = getGroupNamesWithPermission(permissionKey);
        return ((StandInUser) user).data().groups.stream().anyMatch(groups::contains);
    }

    @Override
    public Collection<String> getGroupNamesWithPermission(GlobalPermissionKey permissionKey) {
        List<String> groups = data.globalPermissions.get(permissionKey.getKey());
        return groups != null ? groups : Collections.emptyList();
    }

    /** The global permissions the instance knows: those of its data file. */
    @Override
    public Collection<GlobalPermissionType> getAllGlobalPermissions() {
        return data.globalPermissions.keySet().stream().map(key -> new GlobalPermissionType(GlobalPermissionKey.of(key)))
                .collect(Collectors.toList());
    }

    @Override
    public com.atlassian.fugue.Option<GlobalPermissionType> getGlobalPermission(String permissionKey) {
        return com.atlassian.fugue.Option.option(data.globalPermissions.containsKey(permissionKey)
                ? new GlobalPermissionType(GlobalPermissionKey.of(permissionKey)) : null);
    }

    @Override
    public boolean addPermission(GlobalPermissionType permissionType, String group) {
        List<String> groups = data.globalPermissions.computeIfAbsent(permissionType.getGlobalPermissionKey().getKey(), k -> new ArrayList<>());
        return !groups.contains(group) && groups.add(group);
    }

    @Override
    public Locale getLocaleFor(ApplicationUser user) {
        return user instanceof StandInUser ? Locale.forLanguageTag(((StandInUser) user).data().locale.replace('_', '-')) : Locale.getDefault();
    }

    @Override
    public boolean getOption(String key) {
        return Boolean.TRUE.equals(data.options.get(key));
    }

    @Override
    public String getDefaultBackedString(String key) {
        // A key missing from the data gives null here, whereas Jira falls back to its shipped
        // default value for the property.
        return data.strings.get(key);
    }

    @Override
    public String getBaseUrl(UrlMode urlMode) {
        return urlMode == UrlMode.ABSOLUTE ? data.baseUrl : "/jira";
    }

    @Override
    public String getVersion() {
        return data.version;
    }

    @Override
    public int[] getVersionNumbers() {
        return Arrays.stream(data.version.split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    @Override
    public String getBuildInformation() {
        return data.version + " (stand-in)";
    }

    /** The stand-in instance has no Jira licence. */
    @Override
    public Iterable<LicenseDetails> getLicenses() {
        return Collections.emptyList();
    }

    @Override
    public Option<String> hostSen() {
        // Like the three methods after it, this gives a fixed answer that no data can change,
        // whereas the host answers from its licence.
        return Option.none();
    }

    @Override
    public boolean isDataCenter() {
        return false;
    }

    @Override
    public boolean isEvaluation() {
        return false;
    }

    @Override
    public Option<?> getEdition() {
        return Option.none();
    }
}
