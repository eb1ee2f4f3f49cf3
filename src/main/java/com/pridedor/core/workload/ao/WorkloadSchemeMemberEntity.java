/*
 * Maps a WL_SCHEME_MEMBER row linking one user key to one scheme.
 */
package com.pridedor.core.workload.ao;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;
import net.java.ao.schema.Unique;

@Table("WL_SCHEME_MEMBER")
@Preload
public interface WorkloadSchemeMemberEntity extends Entity
{

	public static enum WL_MEMBER {
		ID,
		WORKLOAD_SCHEME_ID,
		MEMBER_KEY
	}

	@NotNull
	WorkloadSchemeEntity getWorkloadScheme();
	void setWorkloadScheme(WorkloadSchemeEntity scheme);

	/**
	 * Unique, so a user key can appear in at most one membership row across all schemes.
	 */
	@Unique
	String getMemberKey();
	void setMemberKey(String memberKey);

}
