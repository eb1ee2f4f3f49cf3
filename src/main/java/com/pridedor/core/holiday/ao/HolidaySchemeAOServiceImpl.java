/*
 * Stores holiday schemes, their holiday days and user memberships through ActiveObjects, with four
 * caches in front: scheme models by id, a user's scheme id by user key, holiday lists by a
 * "schemeId_startMillis_endMillis" key, and the default scheme id. Reads go through the caches,
 * and the loader inner classes query the database on a miss. Writes change entities and then evict
 * or reset the affected entries, while any change to holiday days clears the whole days cache.
 * Looking up a user's scheme can write: the member loader enrolls a user with no membership row
 * into the default scheme. Deletion refuses the default scheme and any scheme that still has
 * members.
 */
package com.pridedor.core.holiday.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.pridedor.core.cache.api.CacheObject;
import com.pridedor.core.datetime.range.LocalDateRange;
import com.pridedor.core.holiday.api.Holiday;
import com.pridedor.core.holiday.impl.HolidayBuilder;
import com.pridedor.core.view.api.DateUtils;
import com.pridedor.platform.api.cache.CacheExpirationPolicyBuilder;
import com.pridedor.platform.api.cache.ObjectCache;
import com.pridedor.platform.api.cache.ObjectCacheFactory;
import com.pridedor.platform.api.cache.ValueCache;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserRepository;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nonnull;

import net.java.ao.DBParam;
import net.java.ao.Query;
import net.java.ao.RawEntity;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HolidaySchemeAOServiceImpl implements HolidaySchemeAOService {
    /**
     * Shared by the inner loader classes, which log through it.
     */
    private final Log log = LogFactory.getLog(getClass());

    private final ActiveObjects ao;
    private final UserRepository userRepository;
    /**
     * When no scheme has the id, the loader stores a wrapped null model, so get(id) then returns
     * null.
     */
    private final ObjectCache<Integer, CacheObject<HolidaySchemeModel>> holidaySchemeCache;
    /**
     * Maps a user key to a scheme id; the loader yields -1 when the user has no row and there is
     * no default scheme.
     */
    private final ObjectCache<String, CacheObject<Integer>> holidaySchemeMemberCache;
    /**
     * Keys are built in getHolidaysForPeriod and parsed back in HolidaySchemeDaysLoader, so both
     * must agree on the format.
     */
    private final ObjectCache<String, CacheObject<List<Holiday>>> holidaySchemeDaysCache;
    /**
     * Holds -1 when no scheme is flagged as default; only changeDefaultScheme resets it.
     */
    private final ValueCache<Integer> defaultHolidaySchemeIdCache;

    @Autowired
    public HolidaySchemeAOServiceImpl(ActiveObjects ao,
                                      ObjectCacheFactory objectCacheFactory,
                                      UserRepository userRepository) {
        this.ao = ao;
        this.userRepository = userRepository;
        // The three keyed caches expire entries after 30 minutes; writes in this class evict
        // entries explicitly instead of waiting.
        this.holidaySchemeCache = objectCacheFactory.getCache(getClass().getName() + ".holiday.scheme.cache",
                new HolidaySchemeLoader(), CacheExpirationPolicyBuilder.minutes(30L));
        this.holidaySchemeMemberCache = objectCacheFactory.getCache(getClass().getName() + ".holiday.scheme.member.cache",
                new HolidaySchemeMemberLoader(), CacheExpirationPolicyBuilder.minutes(30L));
        this.holidaySchemeDaysCache = objectCacheFactory.getCache(getClass().getName() + ".holiday.scheme.days.cache",
                new HolidaySchemeDaysLoader(), CacheExpirationPolicyBuilder.minutes(30L));
        // No expiry policy is passed for the default id; in this class, only reset() in
        // changeDefaultScheme refreshes it.
        this.defaultHolidaySchemeIdCache = objectCacheFactory.getCachedReference(getClass(), "tempo.holidays.default.scheme.cache",
                new DefaultHolidaySchemeLoader());
    }

    @Override
    public HolidaySchemeModel add(HolidaySchemeModel model) {
        // NAME is supplied at insert time; the evict that follows drops anything already cached
        // under the new id, such as a null stored before the row existed.
        HolidaySchemeEntity scheme = ao.create(HolidaySchemeEntity.class, new DBParam(HolidaySchemeEntity.HD_SCHEME.NAME.name(), model.getName()));
        holidaySchemeCache.remove(scheme.getID());
        return save(scheme, model);
    }

    @Override
    public HolidaySchemeModel get(int id) {
        return holidaySchemeCache.get(id).getValue();
    }

    @Override
    public void update(HolidaySchemeModel model) {
        HolidaySchemeEntity scheme = ao.get(HolidaySchemeEntity.class, model.getId());
        scheme.setDefaultScheme(model.isDefaultScheme());
        // save writes name and description; the default flag was set just above, so it is stored
        // in the same save.
        save(scheme, model);
        // Evicting after the save makes the next get reload the stored values.
        holidaySchemeCache.remove(model.getId());
    }

    /**
     * Writes only name and description, and returns a model without a member count.
     */
    private HolidaySchemeModel save(HolidaySchemeEntity scheme, HolidaySchemeModel model) {
        scheme.setName(model.getName());
        scheme.setDescription(model.getDescription());
        scheme.save();
        return createModel(scheme);
    }

    @Override
    public Set<HolidaySchemeModel> getAll() {
        // TreeSet orders by HolidaySchemeModel's natural ordering, and models that compare as
        // equal are kept only once.
        final Set<HolidaySchemeModel> allSchemes = new TreeSet<>();
        ao.stream(HolidaySchemeEntity.class, scheme -> {
            HolidaySchemeModel model = createModel(scheme);
            // One COUNT query per scheme; getAll reads entities directly and bypasses the scheme
            // cache.
            model.setMemberCount(getMemberCount(scheme.getID()));
            allSchemes.add(model);
        });
        return allSchemes;
    }

    private int getMemberCount(int schemeID) {
        return ao.count(HolidaySchemeMemberEntity.class, Query.select().where(
                HolidaySchemeMemberEntity.HD_MEMBER.HOLIDAY_SCHEME_ID + " = ?", schemeID));
    }

    @Override
    public void delete(int id) {
        final HolidaySchemeEntity scheme = ao.get(HolidaySchemeEntity.class, id);
        HolidaySchemeMemberEntity[] members = ao.find(HolidaySchemeMemberEntity.class, Query.select().where(
                HolidaySchemeMemberEntity.HD_MEMBER.HOLIDAY_SCHEME_ID + " = ?", id));
        // An unknown id does nothing, and the two refusals below are only logged, so callers get
        // no error either way.
        if (scheme != null) {
            if (scheme.isDefaultScheme()) {
                log.warn("Cannot delete default scheme.");
            } else if (members.length != 0) {
                log.warn("Cannot delete scheme containing members.");
            } else {
                // Day rows point at the scheme, so they are removed before the scheme row itself.
                for (HolidaySchemeDayEntity day : ao.find(HolidaySchemeDayEntity.class, Query.select().where(
                        HolidaySchemeDayEntity.HD_DAY.HOLIDAY_SCHEME_ID + " = ?", id))) {
                    ao.delete(day);
                }
                ao.delete(scheme);
                holidaySchemeCache.remove(id);
                // Days keys mix scheme id with dates and cannot be evicted per scheme, so every
                // cached list is dropped.
                holidaySchemeDaysCache.removeAll();
            }
        }
    }

    @Override
    public HolidaySchemeModel getDefaultScheme() {
        // With no default, the id is -1, and get(-1) loads a null model, so this returns null.
        return get(defaultHolidaySchemeIdCache.get());
    }

    @Override
    public void changeDefaultScheme(int id) {
        final HolidaySchemeEntity scheme = ao.get(HolidaySchemeEntity.class, id);
        if (scheme == null) {
            log.error("New default scheme not found: " + id);
            return;
        }
        // Unflags every other default before flagging the new one, so afterwards only this scheme
        // carries the flag.
        toggleCurrentDefaultSchemes(id);

        scheme.setDefaultScheme(true);
        scheme.save();
        holidaySchemeCache.remove(scheme.getID());
        // Forces the next getDefaultScheme to re-query the flagged scheme.
        defaultHolidaySchemeIdCache.reset();
    }

    private void toggleCurrentDefaultSchemes(int newDefaultSchemeId) {
        HolidaySchemeEntity[] defaultSchemes = ao.find(HolidaySchemeEntity.class,
                Query.select().where(HolidaySchemeEntity.HD_SCHEME.DEFAULT_SCHEME + " = ?", true));
        // Every flagged scheme except the new default is cleared, whether one or several were
        // found.
        if (defaultSchemes.length > 1) {
            log.warn("More than one default scheme in db.  Should only be one. Setting all to not default");
        }
        for (HolidaySchemeEntity scheme : defaultSchemes) {
            if (scheme.getID() != newDefaultSchemeId) {
                scheme.setDefaultScheme(false);
                scheme.save();
                holidaySchemeCache.remove(scheme.getID());
            }
        }
    }

    @Override
    public Set<Holiday> getAllHolidays(final int schemeId, Holiday.Type type) {
        // Holidays are ordered by Holiday's natural ordering; entries that compare as equal
        // collapse into one.
        final Set<Holiday> allHolidays = new TreeSet<>();

        // ao.stream hands out read-only entities holding only the selected columns, so every
        // HD_DAY column is listed; the type parameter filters to one holiday type.
        ao.stream(HolidaySchemeDayEntity.class,
                Query.select(StringUtils.join(HolidaySchemeDayEntity.HD_DAY.values(), ","))
                        .where(HolidaySchemeDayEntity.HD_DAY.HOLIDAY_SCHEME_ID + " = ? AND " + HolidaySchemeDayEntity.HD_DAY.TYPE + " = ?", schemeId, type),
                holiday -> {
                    Holiday model = createDayModel(holiday);
                    allHolidays.add(model);
                });
        return allHolidays;
    }

    @Override
    public List<Holiday> getHolidaysForPeriod(int schemeId, LocalDateRange dateRange) {

        // An invalid range returns a new empty list without touching the cache.
        if (!DateUtils.isDurationValid(dateRange)) {
            return Lists.newArrayList();
        }
        // Uses start and end as epoch millis at local midnight; for example, scheme 3 with start
        // 86400000 and end 172800000 gives key "3_86400000_172800000".
        String daysKey = schemeId + "_" + dateRange.getStartInclusive().toDate().getTime() + "_" + dateRange.getEndExclusive().toDate().getTime();
        // The returned list is the cached instance, shared by every caller using the same key.
        return holidaySchemeDaysCache.get(daysKey).getValue();
    }

    @Override
    public Holiday getHoliday(int id) {
        // Returns null when no holiday has this id.
        return createDayModel(ao.get(HolidaySchemeDayEntity.class, id));
    }

    @Override
    public Holiday addHoliday(int schemeId, Holiday holiday) {
        // Created empty; saveHoliday fills every field, saves and clears the days cache.
        HolidaySchemeDayEntity entity = ao.create(HolidaySchemeDayEntity.class);
        saveHoliday(schemeId, holiday, entity);
        return createDayModel(entity);
    }

    @Override
    public void deleteHoliday(int id) {
        HolidaySchemeDayEntity holiday = ao.get(HolidaySchemeDayEntity.class, id);
        if (holiday != null) {
            // Any cached range for any scheme may contain this holiday, so the whole days cache is
            // cleared.
            holidaySchemeDaysCache.removeAll();
            ao.delete(holiday);
        }
    }

    @Override
    public void updateHoliday(int schemeId, Holiday holiday) {
        HolidaySchemeDayEntity entity = ao.get(HolidaySchemeDayEntity.class, holiday.getId());
        // The scheme is reassigned from schemeId, so an update can move a holiday to another
        // scheme.
        saveHoliday(schemeId, holiday, entity);
    }

    @Override
    public Optional<Set<TempoUser>> getTempoMembersForScheme(int schemeId) {
        final HolidaySchemeEntity scheme = ao.get(HolidaySchemeEntity.class, schemeId);
        if (scheme == null) {
            return Optional.empty();
        }
        Set<TempoUser> users = Sets.newLinkedHashSet();
        // Members whose key no longer resolves to a user are skipped; the LinkedHashSet keeps
        // iteration order and drops duplicates.
        for (HolidaySchemeMemberEntity userEntity : scheme.getMembers()) {
            TempoUser user = userRepository.getUserByKey(userEntity.getUserKey());
            if (user != null) {
                users.add(user);
            }
        }
        return Optional.of(users);
    }

    /**
     * synchronized serializes the read-then-insert below within this instance, so concurrent calls
     * for one user do not both insert a row; the member loader also calls this method.
     */
    @Override
    public synchronized void addMemberToScheme(String userKey, int schemeId) {
        if (userKey == null) {
            log.error("Trying to move null user...");
            return;
        }
        final HolidaySchemeEntity scheme = ao.get(HolidaySchemeEntity.class, schemeId);
        if (scheme == null) {
            log.error("Trying to move user " + userKey + " to non-existent scheme: " + schemeId);
            return;
        }
        HolidaySchemeMemberEntity[] members = getMemberScheme(userKey);
        // No row inserts a membership, one row moves it, and more than one is only logged.
        if (members.length == 0) {
            ao.create(HolidaySchemeMemberEntity.class, new DBParam(HolidaySchemeMemberEntity.HD_MEMBER.USER_KEY.name(), userKey),
                    new DBParam(HolidaySchemeMemberEntity.HD_MEMBER.HOLIDAY_SCHEME_ID.name(), scheme.getID()));
        } else if (members.length == 1) {
            // Reloaded through ao.get because members streamed by getMemberScheme are read-only.
            HolidaySchemeMemberEntity member = ao.get(HolidaySchemeMemberEntity.class, members[0].getID());
            member.setHolidayScheme(scheme);
            member.save();
        } else {
            log.error("Member can only be in one Holiday Scheme!");
        }
        // Writes the requested scheme id straight into the cache, so later lookups for this user
        // skip the loader.
        holidaySchemeMemberCache.put(userKey, new CacheObject<>(schemeId));
    }

    @Override
    public boolean doesHolidaySchemeNameExist(String name) {
        // Matches the NAME column exactly as given; case sensitivity depends on the database.
        return ao.count(HolidaySchemeEntity.class, Query.select().where("NAME = ?", name)) > 0;
    }

    private HolidaySchemeMemberEntity[] getMemberScheme(String userKey) {
        return getHolidaySchemeMembers(HolidaySchemeMemberEntity.HD_MEMBER.USER_KEY + " = ?", userKey);
    }

    private HolidaySchemeMemberEntity[] getHolidaySchemeMembers(String query, Object parameter) {
        // Explicit columns and FROM are needed because ao.stream returns only the selected
        // columns.
        final Query search = Query.select(StringUtils.join(HolidaySchemeMemberEntity.HD_MEMBER.values(), ","))
                .from(HolidaySchemeMemberEntity.class);
        search.where(query, parameter);

        final List<HolidaySchemeMemberEntity> result = Lists.newArrayList();
        ao.stream(HolidaySchemeMemberEntity.class, search, result::add);
        return result.toArray(new HolidaySchemeMemberEntity[0]);
    }

    @Override
    public HolidaySchemeModel getSchemeForUser(TempoUser user) {
        return (user == null) ? null : getSchemeForUser(user.getKey());
    }

    private HolidaySchemeModel getSchemeForUser(String userKey) {
        // A user with no scheme gets -1 from the member cache, and get(-1) then yields null.
        return (userKey == null) ? null : get(holidaySchemeMemberCache.get(userKey).getValue());
    }

    private HolidaySchemeModel createModel(HolidaySchemeEntity scheme) {
        // Null for a missing entity lets the loaders cache "not found" rather than fail.
        if (scheme == null) {
            return null;
        }
        HolidaySchemeModel model = new HolidaySchemeModelImpl();
        model.setId(scheme.getID());
        model.setName(scheme.getName());
        model.setDescription(scheme.getDescription());
        model.setDefaultScheme(scheme.isDefaultScheme());
        return model;
    }

    private void saveHoliday(int schemeId, Holiday model, HolidaySchemeDayEntity holiday) {
        holiday.setName(model.getName());
        holiday.setDescription(model.getDescription());
        holiday.setDurationSeconds(model.getDuration());
        holiday.setDate(model.getDate());
        holiday.setType(model.getType());
        // Looked up from schemeId on every save.
        holiday.setHolidayScheme(ao.get(HolidaySchemeEntity.class, schemeId));
        holiday.save();
        holidaySchemeDaysCache.removeAll();
    }

    private Holiday createDayModel(final HolidaySchemeDayEntity holiday) {

        if (holiday == null) {
            return null;
        }

        // Reads the scheme id through the entity's scheme reference, so every day row must point
        // at a scheme.
        return new HolidayBuilder().id(holiday.getID())
                .name(holiday.getName()).description(holiday.getDescription()).duration(holiday.getDurationSeconds())
                .type(holiday.getType()).date(holiday.getDate()).schemeId(holiday.getHolidayScheme().getID())
                .build();
    }

    private class DefaultHolidaySchemeLoader implements ObjectCache.ValueLoader<Integer> {

        @Override
        public Integer get() {
            log.debug("DefaultHolidaySchemeLoader.get()");
            return getDefaultSchemeIdFromDb();
        }

        private int getDefaultSchemeIdFromDb() {
            HolidaySchemeEntity[] defaultScheme = ao.find(HolidaySchemeEntity.class, Query.select().where(
                    HolidaySchemeEntity.HD_SCHEME.DEFAULT_SCHEME + " = ?", true));
            // Returns -1 when no scheme is flagged; with several flagged, the first row returned
            // wins.
            if (defaultScheme.length == 0) {
                return -1;
            } else if (defaultScheme.length > 1) {
                log.warn("More than one default scheme in db.  Should only be one.");
            }
            return defaultScheme[0].getID();
        }
    }

    private class HolidaySchemeLoader implements ObjectCache.CacheLoader<Integer, CacheObject<HolidaySchemeModel>> {

        @Override
        public CacheObject<HolidaySchemeModel> load(@Nonnull Integer holidaySchemeId) {
            log.debug("HolidaySchemeLoader.load for " + holidaySchemeId);
            HolidaySchemeModel holidayScheme = createModel(ao.get(HolidaySchemeEntity.class, holidaySchemeId));
            return new CacheObject<>(holidayScheme);
        }
    }

    private class HolidaySchemeMemberLoader implements ObjectCache.CacheLoader<String, CacheObject<Integer>> {

        @Override
        public CacheObject<Integer> load(@Nonnull String userKey) {
            log.debug("HolidaySchemeMemberLoader.load for " + userKey);
            int holidaySchemeId = getHolidaySchemeMemberFromDb(userKey);
            return new CacheObject<>(holidaySchemeId);
        }

        private int getHolidaySchemeMemberFromDb(String userKey) {
            HolidaySchemeMemberEntity[] memberSchemes = getMemberScheme(userKey);
            int cacheSchemeId;
            // With no membership row, the user is enrolled into the default scheme;
            // addMemberToScheme also writes the member cache for this key.
            if (memberSchemes.length == 0) {
                HolidaySchemeModel defaultModel = getDefaultScheme();
                if (getDefaultScheme() != null) {
                    int defaultSchemeId = defaultModel.getId();
                    cacheSchemeId = defaultSchemeId;
                    addMemberToScheme(userKey, defaultSchemeId);
                } else {
                    // -1 is cached like any id, so the user stays without a scheme until the entry
                    // expires or addMemberToScheme overwrites it.
                    cacheSchemeId = -1;
                }
            } else if (memberSchemes.length == 1) {
                cacheSchemeId = memberSchemes[0].getHolidayScheme().getID();
            } else {
                log.error("Member " + userKey + " in more than one scheme! " + memberSchemes.length);
                // With duplicate rows, the first row's scheme is used.
                cacheSchemeId = memberSchemes[0].getHolidayScheme().getID();
            }
            return cacheSchemeId;
        }
    }

    private class HolidaySchemeDaysLoader implements ObjectCache.CacheLoader<String, CacheObject<List<Holiday>>> {

        @Override
        public CacheObject<List<Holiday>> load(@Nonnull String daysKey) {
            List<Holiday> holidays;
            try {
                //key should be "schemeId_fromDate_toDate"     where the from and to dates are long date in millis.
                //dates are "inclusive from date" .. "exclusive endDate" ie if from and end is same day you get an empty range
                String[] strings = daysKey.split("_");
                // For "3_86400000_172800000", this yields scheme 3 and two millis values that
                // become LocalDates in the default time zone.
                int schemeId = Integer.parseInt(strings[0]);
                long inclusiveStart = Long.parseLong(strings[1]);
                long exclusiveEnd = Long.parseLong(strings[2]);
                LocalDate fromDate = new LocalDate(inclusiveStart);
                LocalDate toDate = new LocalDate(exclusiveEnd);

                log.debug("HolidaySchemeDaysLoader.load for key: " + daysKey +
                        ", schemeId: " + schemeId + ", from: " + inclusiveStart + ", to: " + exclusiveEnd +
                        ", fromDate: " + fromDate + ", toDate: " + toDate);
                holidays = getHolidaysFromDb(schemeId, fromDate, toDate);
            } catch (Exception e) {
                log.error("Got exception loading key: " + daysKey, e);
                // The empty list is cached under the bad key until it expires, so the error is
                // logged once per load.
                return new CacheObject<>(Collections.emptyList());
            }
            return new CacheObject<>(holidays);
        }

        private List<Holiday> getHolidaysFromDb(int schemeId, LocalDate inclusiveStart, LocalDate exclusiveEnd) {
            List<Holiday> holidays = Lists.newArrayList();
            // Because the end is exclusive, a range whose start equals its end still returns the
            // scheme's fixed holidays, though no others.
            Query query =
                    Query.select(StringUtils.join(HolidaySchemeDayEntity.HD_DAY.values(), ","))
                            .where(
                                    "" +
                                            HolidaySchemeDayEntity.HD_DAY.HOLIDAY_SCHEME_ID + " = ? AND " +
                                            "(" +
                                            //fixed holidays are included regardless of date, the rest only within the range
                                            HolidaySchemeDayEntity.HD_DAY.TYPE + " = ? OR (" +
                                            HolidaySchemeDayEntity.HD_DAY.DATE + " >= ? AND " +
                                            HolidaySchemeDayEntity.HD_DAY.DATE + " < ?" +
                                            ")" +
                                            ")",
                                    schemeId,
                                    Holiday.Type.fixed,
                                    inclusiveStart.toDate(),
                                    exclusiveEnd.toDate()
                            );
            ao.stream(HolidaySchemeDayEntity.class, query, holiday -> {
                Holiday model = createDayModel(holiday);
                holidays.add(model);
            });
            return holidays;
        }
    }
}
