/*
 * ActiveObjects mapping of a holiday scheme row in HD_SCHEME, whose members are reached through
 * the member table.
 */
package com.pridedor.core.holiday.ao;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

@Table("HD_SCHEME")
@Preload
public interface HolidaySchemeEntity extends Entity
{

	public static enum HD_SCHEME {
		ID,
		NAME,
		DESCRIPTION,
		DEFAULT_SCHEME
	}

	void setName(String name);
	String getName();

	void setDescription(String description);
	String getDescription();

	void setDefaultScheme(boolean defaultScheme);
	boolean isDefaultScheme();

	/**
	 * The members are the rows whose getHolidayScheme points to this scheme.
	 */
	@OneToMany(reverse = "getHolidayScheme")
	HolidaySchemeMemberEntity[] getMembers();

}
