/*
 * Gathers activities for one issue from every registered source that reports itself active, then
 * filters them by the request's users and type. It sorts them newest day first, then by type rank
 * and id, and cuts out one page. Finally it turns that page into beans with a formatted time, a
 * composite key and the allowed actions. Sources register and unregister at any time; reads take a
 * snapshot of the list. Per-type counts come from the unfiltered activities, with a zero added for
 * each active source type that has none.
 */
package com.pridedor.core.activity.impl;

import com.google.common.collect.Lists;
import com.pridedor.core.activity.api.IssueActivity;
import com.pridedor.core.activity.api.IssueActivityRequest;
import com.pridedor.core.activity.api.IssueActivitySource;
import com.pridedor.core.activity.api.IssueActivitySourceRegistry;
import com.pridedor.core.activity.rest.IssueActivityActionsBean;
import com.pridedor.core.activity.rest.IssueActivityBean;
import com.pridedor.core.activity.rest.IssueActivitySummaryBean;
import com.pridedor.platform.api.time.TimeConverter;
import com.pridedor.platform.api.time.TimeConverterSource;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.support.PagedListHolder;
import org.springframework.stereotype.Component;

@Component
public class IssueActivityFetchService implements IssueActivitySourceRegistry {

    private final static Log log = LogFactory.getLog(IssueActivityFetchService.class);

    private static final String UI_DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * A copy-on-write list lets requests iterate the sources while registration changes them,
     * without locking or ConcurrentModificationException.
     */
    private final List<IssueActivitySource> sources = new CopyOnWriteArrayList<>();
    private final TimeConverterSource timeConverterSource;

    @Autowired
    public IssueActivityFetchService(TimeConverterSource timeConverterSource) {
        this.timeConverterSource = timeConverterSource;
    }

    /**
     * Synchronized so the contains check and the add happen together and a source is never listed
     * twice.
     */
    @Override
    public synchronized void register(IssueActivitySource source) {
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    @Override
    public synchronized void unregister(IssueActivitySource source) {
        if (sources.contains(source)) {
            sources.remove(source);
        }
    }

    /**
     * Fixed defaults for this overload: first page, ten items, all types, all users.
     */
    public IssueActivitySummaryBean getActivities(int issueId) {

        IssueActivityRequest request =
                IssueActivityRequest.IssueActivityRequestBuilder.builder()
                        .withIssueId(issueId)
                        .withPageNumber(1)
                        .withPageSize(10)
                        .build();

        return getActivities(request);
    }

    public IssueActivitySummaryBean getActivities(IssueActivityRequest request) {

        // The converter is fetched once per request and passed to the bean mapping.
        TimeConverter cachedConverter = timeConverterSource.get();

        // returns activities from all active sources
        List<IssueActivity> activities = gatherActivitiesFromSource(request);

        // filter by request criteria
        List<IssueActivity> filteredActivities = activities.stream()
                .filter(issueActivity -> request.isForUser(issueActivity.getAssigneeKey()))
                .filter(activity -> request.isApplicableTo(activity.getType()))
                .sorted(dateAndTypeComparator())
                .collect(Collectors.toList());

        // paginate results
        PagedListHolder<IssueActivity> pagedActivitiesHolder = new PagedListHolder<>(filteredActivities);
        // PagedListHolder clamps an out-of-range page to the last page, so with 25 items, size 10
        // and page 5 the holder serves page index 2 and the response reports page 3.
        pagedActivitiesHolder.setPageSize(request.getPageSize());
        // page numbers start at 0 in PagedListHolder, must be non-negative
        pagedActivitiesHolder.setPage(request.getPageNumber() > 0 ? request.getPageNumber() - 1 : 0);

        // craft response object
        IssueActivitySummaryBean summary = new IssueActivitySummaryBean();
        // Number of filtered activities across all pages, not just the current page.
        summary.setTotalCount(pagedActivitiesHolder.getNrOfElements());
        // Counts use the unfiltered list, so they ignore the user and type filters.
        summary.setTypeCounts(calculatedCounts(activities));
        summary.setPageNumber(pagedActivitiesHolder.getPage() + 1);
        summary.setTotalPageCount(pagedActivitiesHolder.getPageCount());
        summary.setActivities(pagedActivitiesHolder.getPageList()
                .stream()
                .map(x -> toActivity(x, cachedConverter))
                .collect(Collectors.toList())
        );

        return summary;
    }

    /**
     * Orders newest calendar day first, ignoring time of day; within a day expense, work, plan,
     * then any other type; ties go to the higher id first.
     */
    public static Comparator<IssueActivity> dateAndTypeComparator() {
        return (activity1, activity2) -> {

            // Compare by Date
            int dateComparisson = activity1.getDateTime().toLocalDate().compareTo(activity2.getDateTime().toLocalDate());
            if (dateComparisson != 0) {
                return -1 * dateComparisson; // descending
            }

            // Rank by type and compare results
            int typeComparison = Integer.compare(rankType(activity1), rankType(activity2));
            if (typeComparison != 0) {
                return typeComparison;
            }

            // Fallback, compare by id descending
            return -1 * Integer.compare(activity1.getId(), activity2.getId());
        };
    }

    /**
     * Exact, case-sensitive match, unlike the request's type filter; unknown types share rank 10
     * and fall back to id order.
     */
    private static int rankType(IssueActivity activity) {
        String type = activity.getType();
        if ("expense".equals(type)) {
            return 0;
        } else if ("work".equals(type)) {
            return 1;
        } else if ("plan".equals(type)) {
            return 2;
        } else {
            return 10;
        }
    }

    /**
     * Each active source is asked for the issue's activities; results are concatenated without
     * removing duplicates.
     */
    private List<IssueActivity> gatherActivitiesFromSource(IssueActivityRequest request) {
        List<IssueActivity> activities = Lists.newArrayList();

        for (IssueActivitySource source : getActiveSources())
            activities.addAll(source.getActivities(request.getIssueId()));

        return activities;
    }

    private IssueActivityBean toActivity(IssueActivity activity, TimeConverter timeConverter) {

        IssueActivityBean issueActivityBean = new IssueActivityBean();

        issueActivityBean.setType(activity.getType());
        issueActivityBean.setId(activity.getId());
        issueActivityBean.setDescription(activity.getDescription());
        issueActivityBean.setValue(activity.getValue());
        issueActivityBean.setAssignee(activity.getAssigneeKey());
        issueActivityBean.setDateTime(activity.getDateTime().toString(UI_DATE_FORMAT_PATTERN));

        // Combines type and id, e.g. "work:42", because ids from different sources can be the
        // same.
        issueActivityBean.setKey(activity.getType() + ":" + activity.getId());
        issueActivityBean.setActions(buildAllowedActions(activity));
        issueActivityBean.setAnonymous(activity.isAnonymized());

        return issueActivityBean;
    }

    /**
     * Example: two "work" and one "plan" activity with active sources work, plan and expense give
     * {work=2, plan=1, expense=0}.
     */
    private Map<String, Integer> calculatedCounts(Collection<IssueActivity> activities) {

        // calculate current counts by type
        Map<String, Integer> activityCounts = activities.stream()
                .collect(Collectors.groupingBy(IssueActivity::getType,
                        Collectors.reducing(0, e -> 1, (left, right) -> left + right)));

        // add empty types
        for (IssueActivitySource source : getActiveSources()) {
            String sourceType = source.getSourceType();
            if (!activityCounts.containsKey(sourceType)) {
                activityCounts.put(sourceType, 0);
            }
        }

        return activityCounts;
    }

    private IssueActivityActionsBean buildAllowedActions(IssueActivity activity) {
        IssueActivityActionsBean issueActivityActionsBean = new IssueActivityActionsBean();
        issueActivityActionsBean.setCanDelete(activity.isDeletable());
        issueActivityActionsBean.setCanEdit(activity.isEditable());
        return issueActivityActionsBean;

    }

    /**
     * A source whose isActive throws is left out of this call and logged instead of failing the
     * whole request.
     */
    private List<IssueActivitySource> getActiveSources() {
        List<IssueActivitySource> safeSources = Lists.newArrayList();

        for (IssueActivitySource source : sources) {
            try {
                if (source.isActive()) {
                    safeSources.add(source);
                }
            } catch (Exception e) {
                log.info(String.format("Source [%s] is disabled ", source.getSourceType()));
            }
        }

        return safeSources;
    }

}
