/*
 * Copies a Jira web-fragment SimpleLink into a bean whose fields are written as XML attributes, so
 * the link can be returned from REST resources.
 */
package com.pridedor.core.rest.api;

import com.atlassian.jira.plugin.webfragment.model.SimpleLink;

import javax.xml.bind.annotation.XmlAttribute;

public class TempoSimpleLinkBean {

    @XmlAttribute
    private String id;

    @XmlAttribute
    private String label;

    @XmlAttribute
    private String title;

    @XmlAttribute
    private String styleClass;

    @XmlAttribute
    private String iconUrl;

    @XmlAttribute
    private String href;

    @XmlAttribute
    private String accessKey;

    public TempoSimpleLinkBean(SimpleLink link) {
        this.id = link.getId();
        this.label = link.getLabel();
        this.title = link.getTitle();
        this.styleClass = link.getStyleClass();
        this.iconUrl = link.getIconUrl();
        // The link's URL is exposed under the attribute name href, and it is the only field with a
        // getter.
        this.href = link.getUrl();
        this.accessKey = link.getAccessKey();
    }

    public String getHref() {
        return href;
    }
}
