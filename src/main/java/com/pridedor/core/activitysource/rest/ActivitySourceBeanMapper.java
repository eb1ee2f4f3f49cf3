/*
 * Converts between the REST bean and the domain ActivitySource, both one at a time and for lists.
 */
package com.pridedor.core.activitysource.rest;

import com.pridedor.core.activitysource.model.ActivitySource;

import java.util.List;

public interface ActivitySourceBeanMapper {
    List<ActivitySourceBean> toBeans(List<ActivitySource> activitySources);

    ActivitySourceBean toBean(ActivitySource activitySource);

    ActivitySource fromBean(ActivitySourceBean activitySourceBean);
}
