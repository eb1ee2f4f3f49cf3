package com.pridedor.core.holiday.v2.rest;

import com.pridedor.core.holiday.api.HolidayScheme;
import com.pridedor.core.holiday.rest.HolidaySchemeBean;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A holiday scheme in the v2 API: the same fields as in v1.
 */
@XmlRootElement(name = "holidayScheme")
public class HolidaySchemeV2Bean extends HolidaySchemeBean {

    public HolidaySchemeV2Bean() {
    }

    public HolidaySchemeV2Bean(HolidayScheme scheme) {
        super(scheme);
    }
}
