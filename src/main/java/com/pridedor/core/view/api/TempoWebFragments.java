/*
 * Contract for finding web-fragment links by mode key and type within a section, by section alone,
 * or by tab URL fragment and location, and for asking whether a location has any items or panels.
 */
package com.pridedor.core.view.api;

import com.atlassian.jira.plugin.webfragment.model.SimpleLink;

import java.util.List;

public interface TempoWebFragments {

    String TEMPO_MODE_LINK_KEY = "tempo.mode.link.key";
    String TEMPO_MODE_LINK_TYPE = "tempo.mode.link.type";

    List<SimpleLink> getTempoModeLinks(String key, String type, String section);

    List<SimpleLink> getLinksBySection(String section);

    List<SimpleLink> getTabLinksByLocation(String urlFragment, String location);

    boolean hasAnyItemsOrPanels(String location);
}
