package com.pridedor.core.holiday.v2.rest;

import com.pridedor.core.holiday.rest.HolidayBean;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A holiday in the v2 API: the fields of v1, with the date as yyyy-MM-dd (fixed: MM-dd).
 */
@XmlRootElement(name = "holiday")
public class HolidayV2Bean extends HolidayBean {
}
