/*
 * Stores workload schemes, their per-day required seconds and user memberships through
 * ActiveObjects. Three caches sit in front of the reads: scheme by id, scheme id by user key, and
 * the id of the default scheme. Reads go through the caches, whose loaders call the private
 * methods that query the database. The write methods change entities first and then remove scheme
 * entries from the cache or reset the default id, so later reads reload from the database.
 */
package com.pridedor.core.workload.ao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.pridedor.core.cache.api.CacheObject;
import com.pridedor.core.workload.api.WorkloadScheme;
import com.pridedor.core.workload.api.WorkloadScheme.WorkloadSchemeDay;
import com.pridedor.platform.api.cache.CacheExpirationPolicyBuilder;
import com.pridedor.platform.api.cache.ObjectCache;
import com.pridedor.platform.api.cache.ObjectCacheFactory;
import com.pridedor.platform.api.cache.ValueCache;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.user.TempoUser;
import com.pridedor.platform.api.user.UserRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkloadSchemeAOServiceImpl implements WorkloadSchemeAOService {

	private static final Log log = LogFactory.getLog(WorkloadSchemeAOServiceImpl.class);

	private final ActiveObjects ao;
	private final I18nResources i18nResources;
	private final UserRepository userRepository;
	/**
	 * Holds the default scheme id, or -1 when none can be found.
	 */
	private final ValueCache<Integer> defaultWorkloadSchemeIdCache;
	/**
	 * Values are wrapped in CacheObject, so a scheme id with no row is cached as a CacheObject
	 * holding null.
	 */
	private final ObjectCache<Integer, CacheObject<WorkloadScheme>> workloadSchemeCache;
	/**
	 * Maps a user key to the id of that user's scheme, with -1 meaning no usable membership.
	 */
	private final ObjectCache<String, CacheObject<Integer>> workloadSchemeMemberCache;

	@Autowired
	public WorkloadSchemeAOServiceImpl(ActiveObjects ao, ObjectCacheFactory objectCacheFactory, I18nResources i18nResources, UserRepository userRepository) {
		this.ao = ao;
		this.i18nResources = i18nResources;
		this.userRepository = userRepository;
		// Both object caches drop entries 30 minutes after loading; the default id reference gets
		// no expiry here and changes only through reset().
		this.workloadSchemeCache = objectCacheFactory.getCache(getClass().getName() + ".workload.scheme.cache", new WorkloadSchemeLoader(), CacheExpirationPolicyBuilder.minutes(30));
		this.workloadSchemeMemberCache = objectCacheFactory.getCache(getClass().getName() + ".workload.scheme.member.cache", new WorkloadSchemeMemberLoader(), CacheExpirationPolicyBuilder.minutes(30));
		this.defaultWorkloadSchemeIdCache = objectCacheFactory.getCachedReference(this.getClass(), "tempo.workload.default.scheme.cache", new DefaultWorkloadSchemeLoader());
	}

	private class WorkloadSchemeLoader implements ObjectCache.CacheLoader<Integer, CacheObject<WorkloadScheme>> {
		@Override
		public CacheObject<WorkloadScheme> load(@Nonnull Integer workloadSchemeId) {
			log.debug("WorkloadSchemeLoader.load for " + workloadSchemeId);
			final WorkloadScheme workloadScheme = getWorkloadSchemeFromDb(workloadSchemeId);
			return new CacheObject<WorkloadScheme>(workloadScheme);
		}
	}

	private class WorkloadSchemeMemberLoader implements ObjectCache.CacheLoader<String, CacheObject<Integer>> {
		@Override
		public CacheObject<Integer> load(@Nonnull String userKey) {
			log.debug("WorkloadSchemeMemberLoader.load for " + userKey);
			final int workloadSchemeId = getWorkloadSchemeForUserFromDb(userKey);
			return new CacheObject<Integer>(workloadSchemeId);
		}
	}

	class DefaultWorkloadSchemeLoader implements ObjectCache.ValueLoader<Integer> {
		@Override
		public Integer get() {
			log.debug("DefaultWorkloadSchemeLoader.get()");
			return getDefaultSchemeIdFromDb();
		}
	}

	// Methods to load a Workload Scheme from the database
	private WorkloadScheme getWorkloadSchemeFromDb(int workloadSchemeId) {
		final WorkloadSchemeEntity schemeEntity = ao.get(WorkloadSchemeEntity.class, workloadSchemeId);
		if (schemeEntity == null) {
			return null;
		}
		return toWorkloadScheme(schemeEntity);
	}

	private WorkloadScheme toWorkloadScheme(WorkloadSchemeEntity schemeEntity) {
		final WorkloadScheme.Builder builder = new WorkloadScheme.Builder()
				.withId(schemeEntity.getID()).withName(schemeEntity.getName())
				.withDescription(schemeEntity.getDescription()).withDefaultScheme(schemeEntity.isDefaultScheme())
				.withMemberCount(getMemberCount(schemeEntity.getID()));
		if (schemeEntity.getDays() != null) {
			for (WorkloadSchemeDayEntity day : schemeEntity.getDays()) {
				// Each day keeps its own entity id, so a later update can match it by day number
				// and scheme.
				builder.addDay(new WorkloadSchemeDay(day.getID(), day.getDay(), day.getRequiredSeconds()));

			}
		}
		return builder.build();
	}

	// ////////////////////////////////////////////////////////
	// WorkloadSchemeAOService interface methods
	// ///////////////////////////////////////////////////////
	@Override
	public List<WorkloadScheme> getAll() {

		final List<WorkloadScheme> allSchemes = new ArrayList<WorkloadScheme>();
		// Each streamed row is rebuilt from the cached scheme, but its member count is replaced
		// with a fresh count query, so counts are current even when the cached copy is older.
		ao.stream(WorkloadSchemeEntity.class, new EntityStreamCallback<WorkloadSchemeEntity, Integer>() {
			@Override
			public void onRowRead(WorkloadSchemeEntity scheme) {
				final WorkloadScheme modelWithDaysAndMemberCount = new WorkloadScheme.Builder()
						.withScheme(get(scheme.getID()))
						.withMemberCount(getMemberCount(scheme.getID())).build();
				allSchemes.add(modelWithDaysAndMemberCount);
			}
		});
		return allSchemes;
	}

	/**
	 * Counts membership rows pointing at the scheme; toWorkloadScheme runs it on each load, so the
	 * count in a cached scheme is fixed until that entry is evicted.
	 */
	private int getMemberCount(int schemeID) {
		return ao.count(WorkloadSchemeMemberEntity.class, Query.select().where(WorkloadSchemeMemberEntity.WL_MEMBER.WORKLOAD_SCHEME_ID + " = ?", schemeID));
	}

	@Override
	public WorkloadScheme get(int id) {
		return workloadSchemeCache.get(id).getValue();
	}
	@Override
	public WorkloadScheme getDefaultScheme() {
		// When no default exists the cached id is -1, and that -1 is passed on to get.
		return get((defaultWorkloadSchemeIdCache.get()) );
	}

	private int getDefaultSchemeIdFromDb() {
		WorkloadSchemeEntity[] defaultSchemes = ao.find(WorkloadSchemeEntity.class,
				Query.select().where(WorkloadSchemeEntity.WL_SCHEME.DEFAULT_SCHEME + " = ?", true));
		// The fallback looks up the scheme whose name equals the localized default-scheme name;
		// with exactly one match, it is flagged so later loads find it by the flag.
		if( defaultSchemes.length == 0) {
			// No scheme is flagged as default; look up the default scheme by its name and flag it
			defaultSchemes = ao.find(WorkloadSchemeEntity.class,
					Query.select().where(WorkloadSchemeEntity.WL_SCHEME.NAME + " = ?", i18nResources.getText("tempo-core.admin.scheme.workload.defaultSchemeName")));
			if( defaultSchemes.length == 1) {
				setSchemeAsDefault(defaultSchemes[0].getID());
			}
		}
		if( defaultSchemes.length == 0) {
			return -1;
		} else if( defaultSchemes.length > 1) {
			// With several flagged rows the first one returned by find wins.
			log.warn("More than one default scheme in db.  Should only be one.");
		}
		return defaultSchemes[0].getID();
	}

	@Override
	public void setSchemeAsDefault(int newDefaultSchemeId) {
		final WorkloadSchemeEntity scheme = ao.get(WorkloadSchemeEntity.class, newDefaultSchemeId);
		if( scheme == null ) {
			log.error("Could not find new default scheme: " + newDefaultSchemeId);
			return;
		}
		WorkloadSchemeEntity[] defaultSchemes = ao.find(WorkloadSchemeEntity.class,
				Query.select().where(WorkloadSchemeEntity.WL_SCHEME.DEFAULT_SCHEME + " = ?", true));
		if( defaultSchemes.length > 1) {
			log.warn("More than one default scheme in db.  Should only be one. Setting all to not default");
		}
		// Every other flagged scheme is cleared and evicted, since its cached copy still carries
		// the old flag.
		for( WorkloadSchemeEntity defaultScheme : defaultSchemes ) {
			if( defaultScheme.getID() != newDefaultSchemeId ) {
				defaultScheme.setDefaultScheme(false);
				defaultScheme.save();
				workloadSchemeCache.remove(defaultScheme.getID());
			}
		}
		scheme.setDefaultScheme(true);
		scheme.save();
		workloadSchemeCache.remove(newDefaultSchemeId);
		// Reset last, after both flags are saved, so the next reload sees a single flagged row.
		defaultWorkloadSchemeIdCache.reset();
	}

	@Override
	public WorkloadScheme add(final WorkloadScheme model) throws SQLException {
		// NAME goes in at creation because the column is @Unique; saveScheme then writes the
		// remaining fields.
		final WorkloadSchemeEntity scheme = ao.create(WorkloadSchemeEntity.class,
				new DBParam(WorkloadSchemeEntity.WL_SCHEME.NAME.name(), model.getName()));

		saveScheme(scheme, model);

		// The returned scheme is built from the input model plus the new ids, not reloaded from
		// the database.
		final WorkloadScheme.Builder b = new WorkloadScheme.Builder().withScheme(model).withId(scheme.getID());
		for (WorkloadSchemeDay dayModel : model.getDays().values()) {
			final WorkloadSchemeDayEntity day = ao.create(WorkloadSchemeDayEntity.class);
			day.setWorkloadScheme(scheme);
			saveSchemeDay(day, dayModel);
			b.addDay(new WorkloadSchemeDay(day.getID(), dayModel.getDay(), dayModel.getRequiredSeconds()));
		}
		workloadSchemeCache.remove(scheme.getID());
		return b.build();
	}

	@Override
	public void update(final WorkloadScheme model) throws SQLException {
		final WorkloadSchemeEntity scheme = ao.get(WorkloadSchemeEntity.class, model.getId());
		saveScheme(scheme, model);

			// Days are matched by day number within this scheme, so only existing day rows are
			// saved; a day in the model with no matching row is not created here.
			final String selectDay = String.format("%s = ? AND %s = ?",
					WorkloadSchemeDayEntity.WL_DAY.DAY,
					WorkloadSchemeDayEntity.WL_DAY.WORKLOAD_SCHEME_ID);

			for (WorkloadSchemeDay dayModel : model.getDays().values()) {
				final WorkloadSchemeDayEntity[] days = ao.find(WorkloadSchemeDayEntity.class, Query.select()
						.where(selectDay, dayModel.getDay(), model.getId()));
				if (days != null && days.length > 0) {
					saveSchemeDay(days[0], dayModel);
				}
			}
			// Invalidate the cached scheme
			workloadSchemeCache.remove(model.getId());
	}

	private void saveScheme(WorkloadSchemeEntity scheme, WorkloadScheme model) throws SQLException {
		scheme.setName(model.getName());
		scheme.setDescription(model.getDescription());
		// The old flag is read before it is overwritten so that a scheme losing its default flag
		// also resets the cached default id, not just one gaining it.
		final boolean wasDefaultScheme = scheme.isDefaultScheme();
		scheme.setDefaultScheme(model.isDefaultScheme());
		if( model.isDefaultScheme() || wasDefaultScheme) {
			defaultWorkloadSchemeIdCache.reset();
		}
		try {
			scheme.save();
		} catch (Exception e) {throw new SQLException(e);}
	}

	private void saveSchemeDay(WorkloadSchemeDayEntity day, WorkloadSchemeDay model) {
		day.setDay(model.getDay());
		day.setRequiredSeconds(model.getRequiredSeconds());
		day.save();
	}

	@Override
	public void delete(int id) {
		// The day rows reference the scheme, so they are removed before the scheme row itself.
		for( WorkloadSchemeDayEntity day  : ao.find(WorkloadSchemeDayEntity.class,
				Query.select().where(WorkloadSchemeDayEntity.WL_DAY.WORKLOAD_SCHEME_ID + " = ?", id)) ) {
			ao.delete(day);
		}
		ao.delete(ao.get(WorkloadSchemeEntity.class, id));
		workloadSchemeCache.remove(id);
	}
	
	@Override
	public Set<TempoUser> getTempoSchemeMembers(int schemeId)
	{
		// Insertion order follows the query order, and member keys that the user repository cannot
		// resolve are left out.
		final Set<TempoUser> allMembers = Sets.newLinkedHashSet();
		
		final WorkloadSchemeMemberEntity[] members = getWorkloadSchemeMembers(WorkloadSchemeMemberEntity.WL_MEMBER.WORKLOAD_SCHEME_ID + " = ?", schemeId);
		for( WorkloadSchemeMemberEntity member : members ) {
			final TempoUser user = userRepository.getUserByKey(member.getMemberKey());
			if( user != null )
				allMembers.add(user);
		}
		return allMembers;
		
	}

	// ///////////////////////////////////////////////////
	// Member methods
	@Override
	public WorkloadScheme getSchemeForUser(String userKey) {
		// Two cache lookups: the user key gives a scheme id (-1 when the user has none), and that
		// id gives the scheme.
		return get(workloadSchemeMemberCache.get(userKey).getValue());
	}

	private int getWorkloadSchemeForUserFromDb( String userKey ) {
		final WorkloadSchemeMemberEntity[] memberSchemes = getMemberWorkloadScheme(userKey);
		if( memberSchemes.length == 0 ) {
			return -1;
		}

		// A membership whose scheme reference is null counts as no membership; with several
		// memberships the first row's scheme is used.
		if( memberSchemes[0].getWorkloadScheme() == null ) {
			log.error("Something wrong for user: " + userKey + ". Got " + memberSchemes.length + " number of schemes.");
			return -1;
		} else if(  memberSchemes.length > 1) {
			log.error("Member "+userKey+" in more than one scheme! " + memberSchemes.length);
		}
		return memberSchemes[0].getWorkloadScheme().getID();
	}

	@Override
	public synchronized void addMember( final int schemeId, final String userKey) {
		log.debug("Adding member '" + userKey +"' to scheme " + schemeId);
		final WorkloadSchemeEntity scheme = ao.get(WorkloadSchemeEntity.class, schemeId);

		// Check for an existing membership of the user
		final WorkloadSchemeMemberEntity[] members = getMemberWorkloadScheme(userKey);
		if( members.length == 0) {
			ao.create(WorkloadSchemeMemberEntity.class,
					new DBParam(WorkloadSchemeMemberEntity.WL_MEMBER.MEMBER_KEY.name(), userKey),
					new DBParam(WorkloadSchemeMemberEntity.WL_MEMBER.WORKLOAD_SCHEME_ID.name(), scheme.getID())
			);
		} else if(members.length == 1 ) {
			// The member is reloaded by id before being changed, rather than saving the entity
			// that the stream produced.
			final WorkloadSchemeMemberEntity member = ao.get(WorkloadSchemeMemberEntity.class, members[0].getID());
			member.setWorkloadScheme(scheme);
			member.save();
		} else {
			// With more than one membership nothing is written, but the caches below are still
			// cleared.
			log.error("Member can only be in one Workload Scheme!");
		}
		// Invalidate the cached scheme id of the user and the member counts of the cached schemes
		workloadSchemeMemberCache.remove(userKey);
		// All schemes are evicted because a move changes the member count of both the old and the
		// new scheme; moving a user from scheme 2 to scheme 5 lowers one count and raises the
		// other.
		workloadSchemeCache.removeAll();

	}
	
	private WorkloadSchemeMemberEntity[] getMemberWorkloadScheme(String userKey) {
		return getWorkloadSchemeMembers(WorkloadSchemeMemberEntity.WL_MEMBER.MEMBER_KEY + " = ?", userKey);
	}

	private WorkloadSchemeMemberEntity[] getWorkloadSchemeMembers( String query, final Object parameter)
	{
		// Selects ID, WORKLOAD_SCHEME_ID and MEMBER_KEY explicitly, because streamed entities
		// carry only the columns named in the query.
		final Query search = Query.select(StringUtils.join(WorkloadSchemeMemberEntity.WL_MEMBER.values(), ","))
				.from(WorkloadSchemeMemberEntity.class);
		search.where(query,parameter);
		final List<WorkloadSchemeMemberEntity> result = Lists.newArrayList();
		ao.stream(WorkloadSchemeMemberEntity.class, search, new EntityStreamCallback<WorkloadSchemeMemberEntity, Integer>() {

			@Override
			public void onRowRead(WorkloadSchemeMemberEntity t) {
				result.add(t);
			}});
		return result.toArray(new WorkloadSchemeMemberEntity[result.size()]);
	}

	@Override
	public boolean doesWorkloadNameExist(String name) {
		// Compares the name exactly, through a literal column name, against every scheme.
		return ao.count(WorkloadSchemeEntity.class, Query.select().where("NAME = ?", name)) > 0;
	}

}
