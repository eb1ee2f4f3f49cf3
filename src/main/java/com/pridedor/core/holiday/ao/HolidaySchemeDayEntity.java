/*
 * ActiveObjects mapping of one holiday row in HD_SCHEME_DAY. Getters and setters map to columns by
 * name, and getHolidayScheme becomes the foreign key to the scheme.
 */
package com.pridedor.core.holiday.ao;

import com.pridedor.core.holiday.api.Holiday;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

@Table("HD_SCHEME_DAY")
@Preload
public interface HolidaySchemeDayEntity extends Entity {

	/**
	 * Column names, for building queries and sort clauses against this table.
	 */
	public static enum HD_DAY {
		ID,
		HOLIDAY_SCHEME_ID,
		NAME,
		DESCRIPTION,
		DURATION_SECONDS,
		DATE,
		TYPE
	}

	HolidaySchemeEntity getHolidayScheme();
	void setHolidayScheme(HolidaySchemeEntity scheme);

	String getName();
	void setName(String name);

	String getDescription();
	void setDescription(String description);

	long getDurationSeconds();
	void setDurationSeconds(long durationSeconds);

	Date getDate();
	void setDate(Date date);

	Holiday.Type getType();
	void setType(Holiday.Type type);

}
