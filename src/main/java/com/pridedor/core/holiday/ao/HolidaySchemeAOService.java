package com.pridedor.core.holiday.ao;

import com.atlassian.activeobjects.tx.Transactional;
import com.pridedor.core.datetime.range.LocalDateRange;
import com.pridedor.core.holiday.api.Holiday;
import com.pridedor.platform.api.user.TempoUser;

import java.util.List;
import java.util.Optional;
import java.util.Set;

@Transactional
public interface HolidaySchemeAOService {

    HolidaySchemeModel add(HolidaySchemeModel model);

    /**
     * @return the scheme, null if there is none with this id
     */
    HolidaySchemeModel get(int id);

    void update(HolidaySchemeModel model);

    Set<HolidaySchemeModel> getAll();

    void delete(int id);

    /**
     * @return the default scheme, null if no scheme is the default
     */
    HolidaySchemeModel getDefaultScheme();

    void changeDefaultScheme(int id);

    Set<Holiday> getAllHolidays(int schemeId, Holiday.Type type);

    /**
     * @return the scheme's floating holidays in the period and all its fixed holidays
     */
    List<Holiday> getHolidaysForPeriod(int schemeId, LocalDateRange dateRange);

    Holiday getHoliday(int id);

    Holiday addHoliday(int schemeId, Holiday holiday);

    void deleteHoliday(int id);

    void updateHoliday(int schemeId, Holiday holiday);

    /**
     * @return the members, empty if there is no scheme with this id
     */
    Optional<Set<TempoUser>> getTempoMembersForScheme(int schemeId);

    void addMemberToScheme(String userKey, int schemeId);

    boolean doesHolidaySchemeNameExist(String name);

    /**
     * Get the Holiday Scheme the user is a member of; a user in none joins the default scheme.
     * @param user the user
     * @return the user's holiday scheme, null if the user is in none and there is no default scheme
     */
    HolidaySchemeModel getSchemeForUser(TempoUser user);
}
