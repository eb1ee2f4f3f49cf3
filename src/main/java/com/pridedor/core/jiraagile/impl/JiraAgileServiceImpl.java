/*
 * Finds the agile plugin's custom fields by type key and sprint names by id, holding both in two
 * caches whose entries expire five minutes after last access. Each field getter asks
 * customFieldIdCache for an id, whose loader scans all custom fields on a miss, then resolves that
 * id through CustomFieldManager. Sprint names come from sprintNameCache, whose loader runs a
 * one-issue search for the sprint and reads the name out of that issue's sprint field value.
 * Spring lifecycle callbacks register the bean for plugin events, and enabling the plugin keyed
 * com.pyxis.greenhopper.jira empties both caches.
 */
package com.pridedor.core.jiraagile.impl;

import com.atlassian.cache.Cache;
import com.atlassian.cache.CacheLoader;
import com.atlassian.cache.CacheManager;
import com.atlassian.cache.CacheSettingsBuilder;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.plugin.event.PluginEventListener;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pridedor.core.cache.api.CacheObject;
import com.pridedor.core.jiraagile.api.JiraAgileService;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

public class JiraAgileServiceImpl implements JiraAgileService, InitializingBean, DisposableBean
{
    private final Log log = LogFactory.getLog(getClass());

    /**
     * Maps a full field type key to the id found for it; ids rather than CustomField objects are
     * held, and the CacheObject wrapper carries a null id when no field matches.
     */
    private final Cache<String, CacheObject<Long>> customFieldIdCache;
    /**
     * Maps sprint id to name; getSprintName removes null names again right after reading them.
     */
    private final Cache<Integer, CacheObject<String>> sprintNameCache;

    private final CustomFieldManager customFieldManager;
    private final JiraAuthenticationContext auth;
    private final SearchService searchService;
    private final EventPublisher eventPublisher;

    /**
     * Plugin key that prefixes most field type keys as "<plugin key>:<suffix>" and whose enabling
     * triggers the cache flush.
     */
    static final String COM_PYXIS_GREENHOPPER_JIRA = "com.pyxis.greenhopper.jira";

    /**
     * Story points share this generic float type key with other number fields, so the name check
     * in getJiraAgileCustomFieldByTypeKey is what tells them apart.
     */
    static final String STORY_POINTS_CF_KEY = "com.atlassian.jira.plugin.system.customfieldtypes:float";
    static final String STORY_POINTS_CF_NAME = "Story Points";
    static final String EPIC_LINK_CF_KEY = "gh-epic-link";
    static final String EPIC_NAME_CF_KEY = "gh-epic-label";
    static final String EPIC_STATUS_CF_KEY = "gh-epic-status";
    static final String RANK_LEXO_CF_KEY = "gh-lexo-rank";
    static final String RANK_GLOBAL_CF_KEY = "gh-global-rank";
    static final String SPRINT_CF_KEY = "gh-sprint";


    public JiraAgileServiceImpl(
            final CacheManager cacheManager,
            final CustomFieldManager customFieldManager,
            final JiraAuthenticationContext auth,
            final SearchService searchService,
            final EventPublisher eventPublisher)
    {
        this.eventPublisher = eventPublisher;
        // Both caches take a loader, so get() on a missing key fills it synchronously; entries
        // expire five minutes after last access.
        this.customFieldIdCache = cacheManager.getCache(getClass().getName() + ".custom.field.cache", new CustomFieldLoader(),
                new CacheSettingsBuilder().expireAfterAccess(5, TimeUnit.MINUTES).build());
        this.sprintNameCache = cacheManager.getCache(getClass().getName() + ".sprint.name.cache", new SprintNameLoader(), new CacheSettingsBuilder().expireAfterAccess(5, TimeUnit.MINUTES).build());
        this.customFieldManager = customFieldManager;
        this.auth = auth;
        this.searchService = searchService;
    }

    /**
     * Undoes the registration made in afterPropertiesSet so the bean stops receiving plugin events
     * once Spring disposes of it.
     */
    @Override
    public void destroy() throws Exception
    {
        eventPublisher.unregister(this);
    }

    @Override
    public void afterPropertiesSet() throws Exception
    {
        eventPublisher.register(this);
    }

    @PluginEventListener
    public void onPluginEnabled(PluginEnabledEvent event)
    {
        // Only this plugin's enabling flushes; nulls cached before it was enabled would otherwise
        // stay for as long as they keep being accessed.
        if (COM_PYXIS_GREENHOPPER_JIRA.equals(event.getPlugin().getKey())) {
            flushCaches();
        }
    }

    private void flushCaches()
    {
        sprintNameCache.removeAll();
        customFieldIdCache.removeAll();
    }

    /**
     * Loader for customFieldIdCache: runs the full field scan once per missing key and stores the
     * id or null.
     */
    private class CustomFieldLoader implements CacheLoader<String, CacheObject<Long>>
    {
        @Override
        public CacheObject<Long> load(@Nonnull String key)
        {
            log.debug("CustomFieldLoader.load for " + key);
            CustomField customField = getJiraAgileCustomFieldByTypeKey(key);
            return new CacheObject<Long>(customField != null ? customField.getIdAsLong() : null);
        }
    }

    /**
     * Loader for sprintNameCache; the search inside runs as whichever user is current when the
     * miss happens.
     */
    private class SprintNameLoader implements CacheLoader<Integer, CacheObject<String>>
    {
        @Override
        public CacheObject<String> load(@Nonnull Integer sprintId)
        {
            log.debug("SprintNameLoader.load for " + sprintId);
            return new CacheObject<String>(getNameOfSprint(sprintId));
        }
    }

    @Nullable
    public CustomField getEpicNameCF()
    {
        return getCustomFieldFromCacheWithKey(COM_PYXIS_GREENHOPPER_JIRA + ":" + EPIC_NAME_CF_KEY);
    }

    @Nullable
    public CustomField getStoryPointsCF()
    {
        return getCustomFieldFromCacheWithKey(STORY_POINTS_CF_KEY);
    }

    @Nullable
    public CustomField getRankCF()
    {
        // The lexo rank field is tried first, and the global rank field is looked up only when no
        // lexo rank field exists, so both keys may end up in the cache.
        CustomField cfRankByNewKey = getCustomFieldFromCacheWithKey(COM_PYXIS_GREENHOPPER_JIRA + ":" + RANK_LEXO_CF_KEY);
        if (cfRankByNewKey != null){
            return cfRankByNewKey;
        }
        CustomField cfRankByOldKey = getCustomFieldFromCacheWithKey(COM_PYXIS_GREENHOPPER_JIRA + ":" + RANK_GLOBAL_CF_KEY);
        if (cfRankByOldKey != null){
            return cfRankByOldKey;
        }

        return null;
    }

    @Nullable
    public CustomField getEpicStatusCF()
    {
        return getCustomFieldFromCacheWithKey(COM_PYXIS_GREENHOPPER_JIRA + ":" + EPIC_STATUS_CF_KEY);
    }

    @Nullable
    public CustomField getEpicLinkCF()
    {
        return getCustomFieldFromCacheWithKey(COM_PYXIS_GREENHOPPER_JIRA + ":" + EPIC_LINK_CF_KEY);
    }

    @Nullable
    public CustomField getSprintCF()
    {
        return getCustomFieldFromCacheWithKey(COM_PYXIS_GREENHOPPER_JIRA + ":" + SPRINT_CF_KEY);
    }

    private CustomField getCustomFieldFromCacheWithKey(String key)
    {
        // The loader always returns a wrapper, so only the wrapped id can be null; a non-null id
        // is resolved to a CustomField on every call.
        Long cachedCFId = customFieldIdCache.get(key).getValue();
        return cachedCFId != null ?
                customFieldManager.getCustomFieldObject(cachedCFId) :
                null;
    }

    @Nullable
    private CustomField getJiraAgileCustomFieldByTypeKey(String typeKey)
    {
        CustomField customField = null;
        // && binds tighter than ||, so the name and highest-id tests apply only to story points,
        // while for any other key the last matching field in iteration order wins; e.g. float
        // fields named Story Points with ids 10002 and 10005 give 10005.
        for (CustomField cf : customFieldManager.getCustomFieldObjects()) {
            // story points fields must be named accordingly; among those the one with the highest id wins
            if (cf.getCustomFieldType().getKey().equals(typeKey)
                && (!STORY_POINTS_CF_KEY.equals(typeKey) || STORY_POINTS_CF_NAME.equals(cf.getUntranslatedName())
                    && (customField == null || customField.getIdAsLong() < cf.getIdAsLong()))) {
                customField = cf;
            }
        }
        return customField;
    }

    @Nullable
    public String getSprintName(int sprintId)
    {
        // A miss loads through SprintNameLoader; for an unknown sprint every call repeats the
        // search, since the null is dropped right after it is read.
        String sprintName = sprintNameCache.get(sprintId).getValue();
        if (sprintName == null) {
            // the search runs with the user's rights: no name found is not kept for the other users
            sprintNameCache.remove(sprintId);
        }
        return sprintName;
    }

    @Nullable
    private String getNameOfSprint(int sprintId)
    {
        // Without a sprint field there is nothing to search, so null is returned and getSprintName
        // drops it from the cache.
        CustomField sprintCF = getSprintCF();
        if (sprintCF == null) {
            return null;
        }

        ApplicationUser user = auth.getUser();
        // Builds JQL such as cf[10100] = 42, matching issues whose sprint field holds sprint 42.
        SearchService.ParseResult parseResult = searchService.parseQuery(user,
                "cf[" + sprintCF.getIdAsLong() + "] = " + sprintId);

        SearchResults searchResults;
        try {
            // A page starting at 0 with size 1 fetches a single issue, which is enough because the
            // name is read from that issue's own sprint value.
            searchResults = searchService.search(user, parseResult.getQuery(), PagerFilter.newPageAlignedFilter(0, 1));
        } catch (SearchException e) {
            // A failed search gives null, which getSprintName removes, so the next call searches
            // again.
            log.error("Got exception loading issues for sprint id: " + sprintId, e);
            return null;
        }
        if (!searchResults.getIssues().isEmpty()) {
            Gson gson = new Gson();
            // The sprint value is serialized by Gson and must form a JSON array, since
            // getAsJsonArray throws otherwise; each element is one sprint of the issue.
            JsonElement jsonEl = gson.toJsonTree(searchResults.getIssues().get(0).getCustomFieldValue(sprintCF));
            for (JsonElement jsonElement : jsonEl.getAsJsonArray()) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                // Picks the sprint whose id matches, e.g. [{id:7,name:"A"},{id:42,name:"B"}] with
                // sprintId 42 returns "B"; no match falls through to null.
                if (jsonObject.get("id").getAsInt() == sprintId) {
                    return jsonObject.get("name").getAsString();
                }
            }
        }

        return null;
    }
}
