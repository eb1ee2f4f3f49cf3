/*
 * Reads a fixed list of preference keys for the logged-in user from the platform's extended
 * preferences store and returns them as one JSON object. Each stored value is itself a JSON string
 * shaped like {"value": X}; only X is kept under the preference key. Keys that are blank, hold
 * unparseable JSON, or lack a "value" field are left out, so the result holds between zero and all
 * of the listed keys.
 */
package com.pridedor.core.preferences;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.preferences.ExtendedPreferences;
import com.atlassian.jira.user.preferences.UserPreferencesManager;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UserPreferencesP2 implements UserPreferences
{
    
    /**
     * Keys read on every call, in this order; getCachedPreferences keeps this order in its output
     * map.
     */
    static List<String> USER_PREFERENCES_KEYS = Lists.newArrayList(
            "issuePanelConfig",
            "issuePickerSections",
            "resourceOverviewConfig",
            "sidebarExpandState",
            "myWorkConfig",
            "myWorkInitView",
            "myWorkSidebarOpen",
            "wcSidebarFilters",
            "myWorkViewType",
            "wcSidebarBuckets",
            "resourcePlanningSidePanelOpen",
            "reportUserDateAndTimeFormat",
            "reportOverview",
            "showPlanHoursNotification"
            );

    /**
     * One shared Gson instance serves both parsing the stored strings and writing the combined
     * result.
     */
    private final Gson gson = new Gson();
    private final UserPreferencesManager userPreferencesManager;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    public UserPreferencesP2(UserPreferencesManager userPreferencesManager, JiraAuthenticationContext jiraAuthenticationContext)
    {
        this.userPreferencesManager = userPreferencesManager;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    @Override
    public String getCachedPreferencesAsString()
    {
        // Example: stored issuePanelConfig '{"value":true}' and nothing else yields the string
        // {"issuePanelConfig":true}.
        return gson.toJson(getCachedPreferences());
    }

    public Map<String, Object> getCachedPreferences()
    {
        // Preferences are fetched fresh on each call for whoever the authentication context
        // reports as logged in.
        ExtendedPreferences preferences = userPreferencesManager.getExtendedPreferences(jiraAuthenticationContext.getLoggedInUser());
        // A linked map keeps output keys in the order of USER_PREFERENCES_KEYS rather than hash
        // order.
        Map<String, Object> preferenceJson = Maps.newLinkedHashMap();
        // extract value from {'value' : X}

        USER_PREFERENCES_KEYS.forEach(key -> {
            String value = preferences.getString(key);
            // Missing, empty or whitespace-only values are skipped before any parsing.
            if (StringUtils.isNotBlank(value))
            {
                Map<String, Object> map = toMap(value);
                // A parsed object without a "value" field contributes nothing, even when it has
                // other fields.
                if (map.containsKey("value"))
                {
                    preferenceJson.put(key, map.get("value"));
                }
            }
        });
        return preferenceJson;
    }

    /**
     * Parses a JSON object into a map; Gson turns JSON numbers into Double when the target type is
     * Object.
     */
    private Map<String, Object> toMap(String jsonValue)
    {
        try
        {
            return gson.fromJson(jsonValue, new TypeToken<HashMap<String, Object>>()
            {
            }.getType());
        }
        catch (RuntimeException ex)
        {
           // Malformed JSON yields an empty map, so the caller skips that key instead of failing
           // the whole read.
           return Maps.newHashMap();            
        }
    }

}
