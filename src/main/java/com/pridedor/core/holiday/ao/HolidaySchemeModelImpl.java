/*
 * Mutable holiday scheme that serves both as the stored model and as the API scheme, so the
 * persistence layer and the service can pass one object between them. Sorting goes through a
 * single shared comparator.
 */
package com.pridedor.core.holiday.ao;

import com.pridedor.core.holiday.api.HolidayScheme;

import java.util.Comparator;

/**
 * A holiday scheme as stored, also the scheme the service hands out.
 */
public class HolidaySchemeModelImpl implements HolidaySchemeModel, HolidayScheme {

    /**
     * Negating the default flag makes false sort first, so the default scheme leads. Equal names
     * then fall back to the id: two schemes named Staff with ids 3 and 7 sort 3 before 7.
     */
    private static final Comparator<HolidaySchemeModel> ORDER = Comparator.comparing((HolidaySchemeModel scheme) -> !scheme.isDefaultScheme())
            .thenComparing(HolidaySchemeModel::getName).thenComparingInt(HolidaySchemeModel::getId);

    private int id;
    private String name;
    private String description;
    private boolean defaultScheme;
    private int memberCount;

    public HolidaySchemeModelImpl() {
    }

    /**
     * Copies id, name, description and the default flag; memberCount keeps 0 until setMemberCount
     * is called.
     */
    public HolidaySchemeModelImpl(HolidayScheme scheme) {
        this.id = scheme.getId();
        this.name = scheme.getName();
        this.description = scheme.getDescription();
        this.defaultScheme = scheme.isDefaultScheme();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isDefaultScheme() {
        return defaultScheme;
    }

    @Override
    public void setDefaultScheme(boolean defaultScheme) {
        this.defaultScheme = defaultScheme;
    }

    @Override
    public int getMemberCount() {
        return memberCount;
    }

    @Override
    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Delegates to ORDER, so the result is non-zero for two different ids even when the names are
     * equal.
     */
    @Override
    public int compareTo(HolidaySchemeModel other) {
        return ORDER.compare(this, other);
    }
}
