/*
 * Maps a WL_SCHEME_DAY row: one day number and its required seconds, tied to a scheme through
 * WORKLOAD_SCHEME_ID.
 */
package com.pridedor.core.workload.ao;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

@Table("WL_SCHEME_DAY")
@Preload
public interface WorkloadSchemeDayEntity extends Entity {

	/**
	 * Column names used to build query strings for this table.
	 */
	public static enum WL_DAY {
		ID, 
		WORKLOAD_SCHEME_ID,
		DAY,
		REQUIRED_SECONDS
	}
	
	WorkloadSchemeEntity getWorkloadScheme();
	void setWorkloadScheme(WorkloadSchemeEntity scheme);

	int getDay();
	void setDay(int day);
	
	long getRequiredSeconds();
	void setRequiredSeconds(long requiredSeconds);
	
}
