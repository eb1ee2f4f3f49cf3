/*
 * Keeps the ids of issues marked internal in the global plugin settings, stored as a list of
 * decimal strings. A read turns that list into an insertion-ordered set of longs. Each add or
 * remove reads the whole set, changes it and writes it all back while holding the instance lock,
 * so two updates through one instance cannot overwrite each other.
 */
package com.pridedor.platform.jira.issue.internal.service;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The issues marked internal, kept in the plugin settings as a list of issue ids.
 */
public class InternalIssueManagerP2 {

    private static final String INTERNAL_ISSUE_IDS = "com.pridedor.tempo-core.internal.issue.ids";

    private final PluginSettings settings;

    public InternalIssueManagerP2(PluginSettingsFactory pluginSettingsFactory) {
        this.settings = pluginSettingsFactory.createGlobalSettings();
    }

    @SuppressWarnings("unchecked")
    public Set<Long> getInternalIssueIds() {
        List<String> ids = (List<String>) settings.get(INTERNAL_ISSUE_IDS);
        // If nothing is stored yet, this returns an empty mutable set. Duplicate entries collapse
        // into one, and a non-numeric entry throws NumberFormatException.
        return ids == null ? new LinkedHashSet<>() : ids.stream().map(Long::valueOf).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public synchronized void addIssueId(long issueId) {
        Set<Long> ids = getInternalIssueIds();
        // Adding an id that is already present leaves the set unchanged, but the list is still
        // written back.
        ids.add(issueId);
        store(ids);
    }

    public synchronized void removeIssueId(long issueId) {
        Set<Long> ids = getInternalIssueIds();
        ids.remove(issueId);
        store(ids);
    }

    private void store(Set<Long> ids) {
        // PluginSettings stores strings and lists of strings, not longs, so each id is written as
        // its decimal text.
        settings.put(INTERNAL_ISSUE_IDS, ids.stream().map(String::valueOf).collect(Collectors.toCollection(ArrayList::new)));
    }
}
