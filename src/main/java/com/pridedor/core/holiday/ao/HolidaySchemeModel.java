package com.pridedor.core.holiday.ao;

/**
 * A stored holiday scheme. Schemes sort with the default scheme first, then by name.
 */
public interface HolidaySchemeModel extends Comparable<HolidaySchemeModel> {

    int getId();

    void setId(int id);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    boolean isDefaultScheme();

    void setDefaultScheme(boolean defaultScheme);

    int getMemberCount();

    void setMemberCount(int memberCount);
}
