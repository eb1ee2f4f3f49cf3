package com.pridedor.core.workload.ao;

import com.atlassian.activeobjects.tx.Transactional;
import com.pridedor.core.workload.api.WorkloadScheme;
import com.pridedor.platform.api.user.TempoUser;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Every method of this service runs inside an Active Objects transaction.
 */
@Transactional
public interface WorkloadSchemeAOService {
	
	List<WorkloadScheme> getAll();
	WorkloadScheme get(int id);
	WorkloadScheme getDefaultScheme();
	void setSchemeAsDefault(int id);
	WorkloadScheme add(WorkloadScheme scheme) throws SQLException;
	void update(WorkloadScheme scheme) throws SQLException;
	void delete(int id);

	Set<TempoUser> getTempoSchemeMembers(int schemeId);
	
	/**
	 * Get the Workload Scheme the user is a member of.
	 * @param userKey the key of the user
	 * @return the user's workload scheme
	 */
	WorkloadScheme getSchemeForUser(String userKey);
	/**
	 * A user belongs to at most one scheme, so adding a member moves an existing membership
	 * instead of creating a second one.
	 */
	void addMember(int schemeId, String userKey);
	boolean doesWorkloadNameExist(String name);
	
}
