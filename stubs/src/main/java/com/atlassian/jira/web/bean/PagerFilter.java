// Stand-in for Jira's com.atlassian.jira.web.bean.PagerFilter: which page of search results to answer.
package com.atlassian.jira.web.bean;

public class PagerFilter {
    private final int start;
    private final int max;

    private PagerFilter(int start, int max) {
        this.start = start;
        this.max = max;
    }

    public static PagerFilter newPageAlignedFilter(int start, int max) {
        return new PagerFilter(start - start % max, max);
    }

    public int getStart() {
        return start;
    }

    public int getMax() {
        return max;
    }
}
