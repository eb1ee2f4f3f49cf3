/*
 * Describes which activities of one issue to return and which page of them. Callers fill it
 * through the nested builder, which replaces a missing page number with 1, a missing page size
 * with 20 and a blank type with "all", so a built request always has a non-null type. The fetch
 * service then calls isForUser and isApplicableTo to filter the activities it gathers.
 */
package com.pridedor.core.activity.api;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class IssueActivityRequest {

    private int issueId;
    private String type;
    private Set<String> userKeys;
    private int pageNumber;
    private int pageSize;

    /**
     * Special type value meaning no filtering by type; it is matched case-insensitively.
     */
    private static final String ALL_TYPES = "all";
    private static final int PAGE_SIZE = 20;
    private static final int PAGE_NUM = 1;

    private IssueActivityRequest() {

    }

    public int getIssueId() {
        return issueId;
    }

    public Collection<String> getUserKeys() {
        return userKeys;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * True when the request is for all types or the type matches ignoring case, so a request type
     * "Work" accepts source type "work"; a null sourceType matches only under "all".
     */
    public boolean isApplicableTo(String sourceType) {
        return ALL_TYPES.equalsIgnoreCase(type) || type.equalsIgnoreCase(sourceType);
    }

    /**
     * An empty key set means no user filter, so every assignee passes.
     */
    public boolean isForUser(String userKey) {
        return getUserKeys().isEmpty() || getUserKeys().contains(userKey);
    }

    /**
     * Collects optional values; page number and size stay null until set so that build can tell
     * them apart from real values.
     */
    public static final class IssueActivityRequestBuilder {

        private int issueId;
        private String type;
        private Set<String> userKeys;
        private Integer pageNumber;
        private Integer pageSize;

        private IssueActivityRequestBuilder() {
            userKeys = Sets.newHashSet();
        }

        public static IssueActivityRequestBuilder builder() {
            return new IssueActivityRequestBuilder();
        }

        public IssueActivityRequestBuilder withIssueId(int issueId) {
            this.issueId = issueId;
            return this;
        }

        public IssueActivityRequestBuilder withType(String type) {
            this.type = type;
            return this;
        }

        public IssueActivityRequestBuilder withUserKey(String userKey) {
            this.userKeys.add(userKey);
            return this;
        }

        public IssueActivityRequestBuilder withPageNumber(Integer pageNumber) {
            this.pageNumber = pageNumber;
            return this;
        }

        public IssueActivityRequestBuilder withPageSize(Integer pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public IssueActivityRequest build() {
            IssueActivityRequest issueActivityRequest = new IssueActivityRequest();
            // Unset page size becomes 20 and unset page number becomes 1; values that were set,
            // including zero or negative ones, are kept as given.
            issueActivityRequest.pageSize = this.pageSize == null ? PAGE_SIZE : this.pageSize;
            issueActivityRequest.issueId = this.issueId;
            issueActivityRequest.pageNumber = this.pageNumber == null ? PAGE_NUM : this.pageNumber;
            // Null, empty or whitespace-only types all become "all".
            issueActivityRequest.type = StringUtils.isBlank(this.type) ? ALL_TYPES : this.type;
            issueActivityRequest.userKeys = this.userKeys;
            return issueActivityRequest;
        }
    }
}
