/*
 * Root JAXB element of one page of an issue's activity feed. Callers set the totals, the page
 * fields and the list of activity beans, and JAXB writes the annotated fields. The totals cover
 * the whole feed, while the list holds only the current page.
 */
package com.pridedor.core.activity.rest;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One page of an issue's time activities, with the counts of all its activities by type.
 */
@XmlRootElement
public class IssueActivitySummaryBean {

    @XmlElement
    private int totalCount;

    /**
     * Keyed by activity type as text; a null map leaves the element out of the output.
     */
    @XmlElement
    private Map<String, Integer> typeCounts;

    @XmlElement
    private int pageNumber;

    @XmlElement
    private int totalPageCount;

    @XmlElement
    private List<IssueActivityBean> activities;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTypeCounts(Map<String, Integer> typeCounts) {
        this.typeCounts = typeCounts;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public void setActivities(List<IssueActivityBean> activities) {
        this.activities = activities;
    }
}
