/*
 * Service contract for holiday schemes, their holidays and their members. Methods that return a
 * value give a ServiceOutcome, which carries either the value or the errors. The others give a
 * ServiceResult, which carries only the errors, so callers must check validity before using
 * anything.
 */
package com.pridedor.core.holiday.api;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.bc.ServiceResult;
import com.pridedor.platform.api.user.TempoUser;

import java.util.Collection;
import java.util.Set;

/**
 * Holiday schemes, their holidays and members; the changes are for the users allowed to manage holiday schemes.
 */
public interface HolidayService
{
    ServiceOutcome<Collection<HolidayScheme>> getHolidaySchemes();

    ServiceOutcome<HolidayScheme> getHolidayScheme(int schemeId);

    ServiceResult deleteHolidayScheme(int schemeId);

    ServiceResult updateHolidayScheme(HolidayScheme scheme);

    ServiceResult setSchemeAsDefault(int schemeId);

    ServiceOutcome<HolidayScheme> getDefaultScheme();

    ServiceOutcome<HolidayScheme> createHolidayScheme(HolidayScheme scheme);

    ServiceOutcome<HolidayScheme> getUserScheme(TempoUser user);

    /**
     * The type picks either the fixed or the floating holidays of the scheme.
     */
    ServiceOutcome<Collection<Holiday>> getHolidays(int schemeId, Holiday.Type type);

    ServiceOutcome<Holiday> getHoliday(int holidayId);

    ServiceOutcome<Holiday> addHoliday(int schemeId, Holiday holiday);

    ServiceResult deleteHoliday(int holidayId);

    ServiceResult updateHoliday(int schemeId, Holiday holiday);

    ServiceOutcome<Set<TempoUser>> getTempoUsersInScheme(int schemeId);

    ServiceResult moveMemberToScheme(TempoUser user, int schemeId);
}
