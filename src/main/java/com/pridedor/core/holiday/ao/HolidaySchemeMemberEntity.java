/*
 * ActiveObjects row that links one user key to one holiday scheme.
 */
package com.pridedor.core.holiday.ao;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;
import net.java.ao.schema.Unique;

@Table("HD_SCHEME_MEMBER")
@Preload
public interface HolidaySchemeMemberEntity extends Entity
{

	public static enum HD_MEMBER {
		ID,
		HOLIDAY_SCHEME_ID,
		USER_KEY
	}

	@NotNull
	HolidaySchemeEntity getHolidayScheme();
	void setHolidayScheme(HolidaySchemeEntity scheme);

	/**
	 * Unique, so a user key can appear in only one member row and therefore in only one scheme.
	 */
	@Unique
	String getUserKey();
	void setUserKey(String userKey);

}
