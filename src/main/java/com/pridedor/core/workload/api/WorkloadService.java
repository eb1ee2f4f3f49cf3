package com.pridedor.core.workload.api;

import com.pridedor.platform.api.user.TempoUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface WorkloadService {

    /**
     * A created scheme must have exactly this many days, numbered 1 to 7 in that order.
     */
    final int NUMBER_OF_SCHEME_INPUT_DAYS = 7;

    List<WorkloadScheme> getAllSchemes();

    WorkloadScheme createScheme(WorkloadScheme scheme) throws SQLException;

    void updateScheme(WorkloadScheme scheme) throws SQLException;

    void deleteScheme(int schemeId);
    
    void setSchemeAsDefault(int schemeId);

    WorkloadScheme getScheme(int schemeId);

    Set<TempoUser> getTempoUsersInScheme(int schemeId);

    /**
     * Gets {@link WorkloadScheme} for user. If user has no scheme saved, puts him in default scheme. Returns null if
     * user doesn't have TEMPO access.
     *
     * @param user to get WorkloadScheme for (if null, returns null)
     * @return WorkloadScheme for user
     */
    WorkloadScheme getUserScheme(TempoUser user);

    void moveMemberToScheme(TempoUser user, int schemeId);

    WorkloadScheme getDefaultScheme();

}
