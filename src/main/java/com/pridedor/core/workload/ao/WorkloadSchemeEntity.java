/*
 * Maps a WL_SCHEME row holding name, description and default flag. Its day and member rows are
 * reached through their getWorkloadScheme references.
 */
package com.pridedor.core.workload.ao;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.Preload;
import net.java.ao.schema.Table;
import net.java.ao.schema.Unique;

@Table("WL_SCHEME")
@Preload
public interface WorkloadSchemeEntity extends Entity
{
	
	public static enum WL_SCHEME {
		ID, 
		NAME,
		DESCRIPTION,
		DEFAULT_SCHEME
	}
	
	void setName(String name);
	
	/**
	 * Creation in the service passes NAME up front, since the column is unique.
	 */
	@Unique
	String getName();
	
	void setDescription(String description);
	String getDescription();

	void setDefaultScheme(boolean defaultScheme);
	boolean isDefaultScheme();
	
	/**
	 * Filled from the day rows whose WORKLOAD_SCHEME_ID points at this scheme.
	 */
	@OneToMany(reverse = "getWorkloadScheme")
	WorkloadSchemeDayEntity[] getDays();
	
	@OneToMany(reverse = "getWorkloadScheme")
	WorkloadSchemeMemberEntity[] getMembers();
	
}
