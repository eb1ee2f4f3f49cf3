/*
 * Stores workload schemes with Active Objects: named schemes with per-day required seconds, their
 * day rows, and rows that link a user key to one scheme. Entities are copied into model objects,
 * and two caches from the TempoCacheManager hold these results: scheme id to model, and user key
 * to scheme id. Reads fill the caches lazily. Writes to scheme rows evict the affected model, and
 * addMember writes the new user-to-scheme mapping straight into the member cache. The id of the
 * default scheme is also remembered in a field, which is reset whenever default flags change.
 */
package com.pridedor.scheme.workload;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.usercompatibility.UserCompatibilityHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.pridedor.core.cache.api.TempoCache;
import com.pridedor.core.cache.api.TempoCacheManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.java.ao.DBParam;
import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkloadSchemeAOServiceImpl implements WorkloadSchemeAOService
{
    private static final Log log = LogFactory.getLog(WorkloadSchemeAOServiceImpl.class);
    public static final String WORKLOAD_SCHEME_CACHE = "workload-scheme-cache";
    public static final String WORKLOAD_SCHEME_MEMBER_CACHE = "workload-scheme-member-cache";

    private final ActiveObjects ao;

    private final TempoCacheManager tempoCacheManager;

    /**
     * Holds the default scheme id found by getDefaultScheme; any value not above zero, such as the
     * initial -1, makes the next call query the database.
     */
    private int defaultSchemeId = -1;

    public WorkloadSchemeAOServiceImpl(final ActiveObjects ao, final TempoCacheManager tempoCacheManager)
    {
        this.ao = ao;
        this.tempoCacheManager = tempoCacheManager;
        // Both caches are created once here, because getSchemeCache and getMemberCache only look
        // them up by these names.
        tempoCacheManager.createCache(WORKLOAD_SCHEME_CACHE);
        tempoCacheManager.createCache(WORKLOAD_SCHEME_MEMBER_CACHE);
    }

    @Override
    public List<WorkloadSchemeModel> getAll()
    {
        final List<WorkloadSchemeModel> allSchemes = new ArrayList<WorkloadSchemeModel>();

        // Each streamed scheme row is turned into a model through the cache-backed get, plus a
        // separate count query, so one call runs one count query per scheme.
        ao.stream(WorkloadScheme.class, new EntityStreamCallback<WorkloadScheme, Integer>()
        {
            @Override
            public void onRowRead(WorkloadScheme scheme)
            {
                // do it via get() to take advantage of the cache
                final WorkloadSchemeModel model = get(scheme.getID());
                model.setMemberCount(getMemberCount(scheme.getID()));
                allSchemes.add(model);
            }
        });

        return allSchemes;
    }

    private int getMemberCount(final int schemeID)
    {

        // Counts membership rows whose WORKLOAD_SCHEME_ID matches; a scheme with no members gives
        // 0.
        return ao.count(WorkloadSchemeMember.class, Query.select().where("WORKLOAD_SCHEME_ID = ?", schemeID));
    }

    @Override
    public WorkloadSchemeModel get(int id)
    {
        // A cache hit returns the stored model object itself, not a fresh copy.
        Object cacheValue = getSchemeCache().get(id);
        if (cacheValue != null)
        {
            return (WorkloadSchemeModel) cacheValue;
        }

        // createModel returns null for a null entity, and null is never cached, so a later call
        // for the same id queries again.
        WorkloadSchemeModel model = createModel(ao.get(WorkloadScheme.class, id));
        if (model != null)
        {
            getSchemeCache().put(model.getId(), model);
        }
        return model;
    }

    @Override
    public WorkloadSchemeModel getDefaultScheme()
    {
        // The remembered id is reused only when it is positive; otherwise the lookup by the
        // DEFAULT_SCHEME flag runs.
        if (defaultSchemeId > 0)
        {
            return get(defaultSchemeId);
        }

        WorkloadScheme[] defaultScheme = ao.find(WorkloadScheme.class, Query.select().where("DEFAULT_SCHEME = ?", true));
        if (defaultScheme.length == 0)
        {
            return null;
        }

        if (defaultScheme.length > 1)
        {
            log.warn("More than one default scheme in db.  Should only be one.");
        }

        // With several flagged rows, the first one returned by find wins, and its id is kept until
        // the next default change resets the field.
        defaultSchemeId = defaultScheme[0].getID();

        return get(defaultSchemeId);
    }

    @Override
    public void toggleCurrentDefaultSchemes(final int newDefaultSchemeId)
    {
        //if there are multiple defaults, we should set one to default and the others to not.
        final WorkloadScheme[] defaultSchemes = ao.find(WorkloadScheme.class, Query.select().where("DEFAULT_SCHEME = ?", true));

        if (defaultSchemes.length > 1)
        {
            log.warn("More than one default scheme in db.  Should only be one. Setting all to not default");
        }

        // Clears the flag on every currently default scheme except newDefaultSchemeId, and evicts
        // each cleared model; for example, with defaults {3, 7} and newDefaultSchemeId 7, only
        // scheme 3 is cleared. The new scheme's own flag is not set here.
        for (WorkloadScheme scheme : defaultSchemes)
        {
            //default schemes other than the one we want
            if (scheme.getID() != newDefaultSchemeId)
            {
                scheme.setDefaultScheme(false);
                scheme.save();
                getSchemeCache().remove(scheme.getID());
            }
        }

        // Forgets the remembered id, so the next getDefaultScheme call queries the flags again.
        defaultSchemeId = -1;
    }

    @Override
    public void changeDefaultScheme(final int id, final boolean defaultScheme)
    {
        final WorkloadScheme scheme = ao.get(WorkloadScheme.class, id);
        scheme.setDefaultScheme(defaultScheme);
        scheme.save();
        // Both the cached model and the remembered default id are dropped, so the next reads
        // rebuild them from the saved flag.
        getSchemeCache().remove(scheme.getID());
        defaultSchemeId = -1;
    }


    private WorkloadSchemeModel createModel(final WorkloadScheme scheme)
    {
        if (scheme == null)
        {
            return null;
        }
        // Each day row is copied with its id, day value and required seconds, in the order that
        // getDays returns them.
        List<WorkloadSchemeDayModel> days = new ArrayList<WorkloadSchemeDayModel>();
        for (WorkloadSchemeDay day : scheme.getDays())
        {
            days.add(new WorkloadSchemeDayModelImpl(day.getID(), day.getDay(), day.getRequiredSeconds()));
        }
        WorkloadSchemeModel model = new WorkloadSchemeModelImpl();
        model.setId(scheme.getID());
	    model.setName(scheme.getName());
        model.setDescription(scheme.getDescription());
        model.setDefaultScheme(scheme.isDefaultScheme());
        model.setDays(days);

        return model;
    }

    @Override
    public void add(final WorkloadSchemeModel model) throws SQLException
    {
        // NAME is supplied when the row is created; saveScheme then writes the name, description
        // and default flag, and saves the row.
        final WorkloadScheme scheme = ao.create(WorkloadScheme.class, new DBParam("NAME", model.getName()));
        saveScheme(scheme, model);

        // The generated scheme id, and below each generated day id, are written back onto the
        // caller's models, so a later update call can find the rows.
        model.setId(scheme.getID());

        for (WorkloadSchemeDayModel dayModel : model.getDays())
        {
            WorkloadSchemeDay day = ao.create(WorkloadSchemeDay.class);
            day.setWorkloadScheme(scheme);
            saveSchemeDay(day, dayModel);

            dayModel.setId(day.getID());
        }
    }

    @Override
    public void update(final WorkloadSchemeModel model) throws SQLException
    {
        final WorkloadScheme scheme = ao.get(WorkloadScheme.class, model.getId());
        saveScheme(scheme, model);

        for (WorkloadSchemeDayModel dayModel : model.getDays())
        {
            // Each day is looked up by the id held in its day model, so the models need ids from
            // add or createModel. Days are only rewritten here; none are added or removed.
            WorkloadSchemeDay day = ao.get(WorkloadSchemeDay.class, dayModel.getId());
            saveSchemeDay(day, dayModel);
        }
        // The cached model is evicted only after all saves, so the next get reloads the updated
        // rows.
        getSchemeCache().remove(model.getId());
    }

    private void saveScheme(final WorkloadScheme scheme, WorkloadSchemeModel model) throws SQLException
    {
        scheme.setName(model.getName());
        scheme.setDescription(model.getDescription());
        scheme.setDefaultScheme(model.isDefaultScheme());

        try
        {
            // Any failure from save is wrapped in SQLException, the checked type declared by add
            // and update.
            scheme.save();
        }
        catch (Exception e)
        {
            throw new SQLException(e);
        }
    }

    private void saveSchemeDay(final WorkloadSchemeDay day, WorkloadSchemeDayModel model)
    {
        day.setDay(model.getDay());
        day.setRequiredSeconds(model.getRequiredSeconds());
        // Unlike saveScheme, exceptions from this save pass through unwrapped.
        day.save();
    }

    @Override
    public void delete(final int id)
    {
        // Day rows that point at the scheme through WORKLOAD_SCHEME_ID are deleted before the
        // scheme row itself.
        for (WorkloadSchemeDay day : ao.find(WorkloadSchemeDay.class, Query.select().where("WORKLOAD_SCHEME_ID = ?", id)))
        {
            ao.delete(day);
        }

        ao.delete(ao.get(WorkloadScheme.class, id));
        getSchemeCache().remove(id);
    }

    @Override
    public Set<User> getSchemeMembers(final int schemeId)
    {
        // Sorted set of users; member keys that no longer resolve to a user are skipped.
        Set<User> allMembers = Sets.newTreeSet();
        WorkloadSchemeMember[] members = getWorkloadSchemeMembers("WORKLOAD_SCHEME_ID = ?", schemeId);
        for (WorkloadSchemeMember member : members)
        {
            User user = UserCompatibilityHelper.getUserForKey(member.getMemberKey());
            if (user != null)
            {
                allMembers.add(user);
            }
        }

        return allMembers;
    }

    @Override
    public WorkloadSchemeModel getSchemeForUser(final String userKey)
    {
        if (userKey == null)
        {
            return null;
        }
        // The member cache maps a user key to an Integer scheme id; on a miss, membership rows are
        // queried by MEMBER_KEY.
        Object cacheSchemeId = getMemberCache().get(userKey);
        if (cacheSchemeId == null)
        {
            WorkloadSchemeMember[] memberSchemes = getMemberWorkloadScheme(userKey);
            if (memberSchemes.length == 0)
            {
                return null;
            }
            // A row without a scheme reference logs an error and returns null, and nothing is
            // cached for that user.
            if (memberSchemes[0].getWorkloadScheme() == null)
            {
                log.error("Something wrong for user: " + userKey + ". Got " + memberSchemes.length + " number of schemes.");
                return null;
            }
            // With one row its scheme id is used; with several, the first row's id is used and an
            // error is logged. In both cases the id is then cached.
            if(memberSchemes.length == 1)
            {
                cacheSchemeId = memberSchemes[0].getWorkloadScheme().getID();
            }
            else
            {
                log.error("Member "  + userKey +" in more than one scheme! " + memberSchemes.length);
                cacheSchemeId = memberSchemes[0].getWorkloadScheme().getID();
            }

            getMemberCache().put(userKey, cacheSchemeId);
        }

        // The cached Integer is unboxed, and the scheme is fetched through get, so the model also
        // comes from the scheme cache.
        final WorkloadSchemeModel schemeModel = get((Integer) cacheSchemeId);
        return schemeModel;
    }

    @Override
    public synchronized void addMember(final int schemeId, final String userKey)
    {
        log.debug("Adding member '" + userKey + "' to scheme " + schemeId);
        final WorkloadScheme scheme = ao.get(WorkloadScheme.class, schemeId);
        final WorkloadSchemeMember[] members = getMemberWorkloadScheme(userKey);

        // No row: a new member row is created. One row: that row is moved to the scheme. More than
        // one: an error is logged and the method returns with the rows and the cache unchanged.
        if (members.length == 0)
        {
            final WorkloadSchemeMember member = ao.create(WorkloadSchemeMember.class, new DBParam("MEMBER_KEY", userKey));
            member.setMemberKey(userKey);
            member.setWorkloadScheme(scheme);
            member.save();
        }
        else if (members.length == 1)
        {
            final WorkloadSchemeMember member = ao.get(WorkloadSchemeMember.class, members[0].getID());
            member.setWorkloadScheme(scheme);
            member.save();
        }
        else
        {
            log.error("Member can only be in one Workload Scheme!");
            return;
        }

        // The member cache is updated straight away, so getSchemeForUser sees the new scheme
        // without a query.
        getMemberCache().put(userKey, schemeId);
    }

    private WorkloadSchemeMember[] getMemberWorkloadScheme(final String userKey)
    {
        return getWorkloadSchemeMembers("MEMBER_KEY = ?", userKey);
    }

    private WorkloadSchemeMember[] getWorkloadSchemeMembers(final String query, final Object parameter)
    {
        // Selects every column of the member table, filtered by the given clause and its single
        // parameter; the streamed rows are collected into an array, which is empty when nothing
        // matches.
        Query search = Query.select("*").from(WorkloadSchemeMember.class);
        search.where(query, parameter);

        final List<WorkloadSchemeMember> result = Lists.newArrayList();

        ao.stream(WorkloadSchemeMember.class, search, new EntityStreamCallback<WorkloadSchemeMember, Integer>()
        {
            @Override
            public void onRowRead(final WorkloadSchemeMember t)
            {
                result.add(t);
        }
        });
        return result.toArray(new WorkloadSchemeMember[result.size()]);
    }

    @Override
    public Set<User> getAllAssignedUsers()
    {
        final Set<User> allUsers = Sets.newTreeSet();

        // Streams membership rows of every scheme; a user appearing in several rows is kept only
        // once in the set.
        ao.stream(WorkloadSchemeMember.class, new EntityStreamCallback<WorkloadSchemeMember, Integer>()
        {
            @Override
            public void onRowRead(final WorkloadSchemeMember member)
            {
                User user = UserCompatibilityHelper.getUserForKey(member.getMemberKey());
                if (user != null)
                {
                    allUsers.add(user);
                }
            }
        });

        return allUsers;
    }

    @Override
    public WorkloadSchemeModel createWorkloadSchemeModel()
    {
        return new WorkloadSchemeModelImpl();
    }

    @Override
    public WorkloadSchemeDayModel createWorkloadSchemeDayModel(int i, long seconds)
    {
        // The day model built here has no database id; add assigns one after creating its row.
        return new WorkloadSchemeDayModelImpl(i, seconds);
    }

    private TempoCache getSchemeCache()
    {
        // Looks the cache up by name on every call instead of keeping a reference.
        return tempoCacheManager.getCache(WORKLOAD_SCHEME_CACHE);
    }

    private TempoCache getMemberCache()
    {
        return tempoCacheManager.getCache(WORKLOAD_SCHEME_MEMBER_CACHE);
    }

}
