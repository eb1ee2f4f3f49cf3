/*
 * Fills a single scheme object through chained setters, or from a stored model or a REST bean, and
 * hands out that same object.
 */
package com.pridedor.core.holiday.impl;

import com.pridedor.core.holiday.ao.HolidaySchemeModel;
import com.pridedor.core.holiday.ao.HolidaySchemeModelImpl;
import com.pridedor.core.holiday.api.HolidayScheme;
import com.pridedor.core.holiday.rest.HolidaySchemeBean;

/**
 * Builds a holiday scheme; a name or description not given stays null.
 */
public class HolidaySchemeBuilder
{
    private final HolidaySchemeModelImpl scheme = new HolidaySchemeModelImpl();

    public HolidaySchemeBuilder()
    {
    }

    public HolidaySchemeBuilder(HolidaySchemeModel model)
    {
        // The default flag and member count have no builder method, so they are set on the scheme
        // directly.
        id(model.getId()).name(model.getName()).description(model.getDescription());
        scheme.setDefaultScheme(model.isDefaultScheme());
        scheme.setMemberCount(model.getMemberCount());
    }

    public HolidaySchemeBuilder(HolidaySchemeBean bean)
    {
        // The bean supplies only id, name and description, so the default flag stays false and the
        // member count stays 0.
        id(bean.getId()).name(bean.getName()).description(bean.getDescription());
    }

    public HolidaySchemeBuilder id(int id)
    {
        scheme.setId(id);
        return this;
    }

    public HolidaySchemeBuilder name(String name)
    {
        scheme.setName(name);
        return this;
    }

    public HolidaySchemeBuilder description(String description)
    {
        scheme.setDescription(description);
        return this;
    }

    /**
     * Returns the same instance on every call, so setters used after build also change the scheme
     * already built.
     */
    public HolidayScheme build()
    {
        return scheme;
    }
}
