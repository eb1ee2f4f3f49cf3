/*
 * Constants for known plugin keys. The system set holds the four platform keys, and the whitelist
 * is that set joined with the product keys. Each call builds new collections.
 */
package com.pridedor.core.pluginInfo;

import com.google.common.collect.Sets;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

public final class PluginKey {
    public static final String TIMESHEETS = "is.origo.jira.tempo-plugin";
    public static final String PLANNER = "com.pridedor.tempo-planner";
    public static final String BUDGETS = "com.greffon.folio";

    public static final String PLANNING_API = "com.pridedor.tempo-plan-core";
    public static final String TEAMS = "com.pridedor.tempo-teams";
    public static final String ACCOUNTS = "com.pridedor.tempo-accounts";
    public static final String CORE = "com.pridedor.tempo-core";

    @Deprecated
    public static final String BOOKS = "com.pridedor.tempo-books";

    /**
     * The union gives eight distinct keys, and that includes the deprecated BOOKS key.
     */
    public static Collection<String> getWhitelistedPluginKeys() {
        return CollectionUtils.union(
                Sets.newHashSet(
                        TIMESHEETS,
                        PLANNER,
                        BUDGETS,
                        BOOKS
                ), getSystemPluginKeys()
        );
    }

    public static Collection<String> getSystemPluginKeys() {
        return Sets.newHashSet(PLANNING_API, TEAMS, ACCOUNTS, CORE);
    }

    /**
     * Every check builds a new whitelist collection and tests whether it contains the key.
     */
    public static boolean isPluginKeyWhitelisted(String pluginKey) {
        return getWhitelistedPluginKeys().contains(pluginKey);
    }

    public static boolean isPluginKeySystemPlugin(String pluginKey) {
        return getSystemPluginKeys().contains(pluginKey);
    }
}
