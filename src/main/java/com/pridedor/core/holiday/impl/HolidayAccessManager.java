package com.pridedor.core.holiday.impl;

import com.atlassian.jira.util.ErrorCollection;
import com.pridedor.platform.api.user.TempoUser;

public interface HolidayAccessManager
{
    /**
     * @return a new error collection, with an error when the user may not manage holiday schemes
     */
    ErrorCollection canUserManageHolidaySchemes(TempoUser user);
}
