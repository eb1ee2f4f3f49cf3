/*
 * Applies the rules for workload schemes on top of the storage service. It validates names, and on
 * creation also days, before writing. When storage has no default scheme, it builds one from
 * localized texts and the configured hours per day. A user with no stored scheme is placed in that
 * default on first lookup, but only if the access service reports access. getDefaultScheme is the
 * one path that creates the default, and both getAllSchemes and the user lookup go through it.
 * Name problems surface as FieldValidationException, and day problems as IllegalStateException.
 */
package com.pridedor.core.workload.impl;

import com.google.common.collect.Lists;
import com.pridedor.core.permission.api.TempoAccessService;
import com.pridedor.core.validation.FieldValidationException;
import com.pridedor.core.workload.ao.WorkloadSchemeAOService;
import com.pridedor.core.workload.api.WorkloadScheme;
import com.pridedor.core.workload.api.WorkloadService;
import com.pridedor.platform.api.i18n.I18nResources;
import com.pridedor.platform.api.time.TimeConverterSource;
import com.pridedor.platform.api.user.TempoUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkloadServiceImpl implements WorkloadService {

    private final static Log log = LogFactory.getLog(WorkloadServiceImpl.class);
    private final WorkloadSchemeAOService aoService;
    private final TimeConverterSource timeConverterSource;
    private final I18nResources i18nResources;
    private final TempoAccessService tempoAccessService;

    @Autowired
    public WorkloadServiceImpl(I18nResources i18nResources, TimeConverterSource timeConverterSource,
                               WorkloadSchemeAOService aoService,
                               TempoAccessService tempoAccessService) {
        this.aoService = aoService;
        this.timeConverterSource = timeConverterSource;
        this.i18nResources = i18nResources;
        this.tempoAccessService = tempoAccessService;
    }

    @Override
    public List<WorkloadScheme> getAllSchemes() {
        // Called for its side effect: when storage has no default and creation succeeds, the list
        // that follows includes the new default.
        getDefaultScheme(); // create default scheme if does not exist
        return aoService.getAll();
    }

    @Override
    public WorkloadScheme createScheme(WorkloadScheme model) throws SQLException {
        validateSchemeName(model);
        validateSchemeDays(Lists.newArrayList(model.getDays().values()));
        validateWorkloadSchemeNameExists(model);

        // Validation runs before the write, so a rejected model never reaches storage.
        WorkloadScheme newModelInstace = aoService.add(model);
        // Uses the id returned by add, because the stored instance is the one that carries the
        // storage-assigned id.
        if(model.isDefaultScheme()){
            aoService.setSchemeAsDefault(newModelInstace.getId());
        }
        return newModelInstace;
    }

    @Override
    public void updateScheme(WorkloadScheme model) throws SQLException {
        validateSchemeName(model);
        validateWorkloadSchemeNameChange(model);

        if(model.isDefaultScheme()){
            aoService.setSchemeAsDefault(model.getId());
        }
        aoService.update(model);
    }

    private void validateSchemeName(WorkloadScheme scheme) {
        if(StringUtils.isBlank(scheme.getName())) {
            throw FieldValidationException.badRequest("name", "tempo-core.workload.scheme.error.name.empty");
        }
    }

    private void validateSchemeDays(List<WorkloadScheme.WorkloadSchemeDay> days) {
        // Because the builder keys days by day number, a repeated number collapses entries: a
        // request listing day 3 twice yields six entries and fails here. A scheme built without
        // days has an empty map and fails with size 0.
        if(days.size() != NUMBER_OF_SCHEME_INPUT_DAYS) {
            throw new IllegalStateException("Workload Scheme must have 7 days, but has only " + days.size());
        } else {
            // Relies on the map's insertion order, so days must arrive as 1 to 7. An order such as
            // 1,2,3,5,4,6,7 fails at the fourth position.
            for (int i=1; i<8; i++) {
                WorkloadScheme.WorkloadSchemeDay day = days.get(i-1);
                if (day.getDay() != i) {
                    throw new IllegalStateException("Day numbers must be from 1 to 7");
                }
            }
        }
    }

    private void validateWorkloadSchemeNameExists(WorkloadScheme model){
        if(aoService.doesWorkloadNameExist(model.getName())){
            throw FieldValidationException.conflict("name", "tempo-core.admin.scheme.workload.error.unique");
        }
    }

    /**
     * Uniqueness is rechecked only when the name changes, so saving a scheme under its own name
     * does not clash with itself. The comparison is case-sensitive, so renaming "Standard" to
     * "standard" is checked.
     */
    private void validateWorkloadSchemeNameChange(WorkloadScheme model){
        WorkloadScheme oldWorkloadScheme = aoService.get(model.getId());
        if(oldWorkloadScheme == null) {
            throw FieldValidationException.notFound("workloadscheme", "tempo-core.workload.scheme.error.not.found");
        }
        if(!oldWorkloadScheme.getName().equals(model.getName())){
            validateWorkloadSchemeNameExists(model);
        }
    }

    @Override
    public void deleteScheme(int schemeId) {
        WorkloadScheme model = aoService.get(schemeId);

        // Missing schemes and the default scheme are skipped without error, so the default cannot
        // be removed through this method.
        if(model != null && !model.isDefaultScheme()) {
            aoService.delete(schemeId);
        }
    }

    @Override
    public void setSchemeAsDefault (int schemeId){
        aoService.setSchemeAsDefault(schemeId);
    }

    @Override
    public WorkloadScheme getScheme(int id) {
        return aoService.get(id);
    }

    @Override
    public void moveMemberToScheme(TempoUser user, int schemeId) {
        if(user != null) {
            aoService.addMember(schemeId, user.getKey());
        } else {
            log.error("Could not move null-user to scheme " + schemeId);
        }
    }

    @Override
    public Set<TempoUser> getTempoUsersInScheme(int schemeId) {
        return aoService.getTempoSchemeMembers(schemeId);
    }

    @Override
    public WorkloadScheme getUserScheme(TempoUser user) {
        if(user != null) {
            WorkloadScheme userModel = aoService.getSchemeForUser(user.getKey());
            // No stored scheme means the user is assigned on this first lookup, which makes a read
            // also write a membership.
            if (userModel == null) {
                return putUserInDefaultScheme(user);
            } else {
                return userModel;
            }
        } else {
            return null;
        }
    }

    private WorkloadScheme putUserInDefaultScheme(TempoUser user) {
        // Users without access get null and are not assigned. If the default could not be created,
        // the result is also null and no membership is written.
        if (tempoAccessService.hasAnyTempoProductAccess(user)) {
            WorkloadScheme defaultSchemeModel = getDefaultScheme();
            if(defaultSchemeModel != null) {
                moveMemberToScheme(user, defaultSchemeModel.getId());
            }
            return defaultSchemeModel;
        }
        else {
            return null;
        }
    }

    @Override
    public synchronized WorkloadScheme getDefaultScheme() {
        WorkloadScheme defaultSchemeModel = aoService.getDefaultScheme();

        if(defaultSchemeModel == null) {
            return createDefaultScheme();
        } else {
            return defaultSchemeModel;
        }
    }

    /**
     * Any exception from text lookup, hours conversion or storage is logged and turned into null,
     * so every caller must handle a missing default.
     */
    private WorkloadScheme createDefaultScheme() {
        try {
            WorkloadScheme defaultModel = new WorkloadScheme.Builder()
                    .withName(i18nResources.getText("tempo-core.admin.scheme.workload.defaultSchemeName"))
                    .withDescription(i18nResources.getText("tempo-core.admin.scheme.workload.defaultSchemeDescription"))
                    .withDefaultScheme(true)
                    .withDefaultSevenDaysWeek(timeConverterSource.get().getDefaultHoursPerDay())
                    .build();
            return aoService.add(defaultModel);
        } catch (Exception e) {
            log.warn("Error creating default scheme " + e.getMessage());
            return null;
        }
    }
}
