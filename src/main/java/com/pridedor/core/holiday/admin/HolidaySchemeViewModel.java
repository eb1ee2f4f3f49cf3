/*
 * Returns two fixed strings: a web item key and a web item name key.
 */
package com.pridedor.core.holiday.admin;

public class HolidaySchemeViewModel {

    public String getWebItem() {
        return "tempo_admin_holiday_scheme";
    }

    public String getWebItemName() {
        return "tempo-core.holiday.scheme.header";
    }
}
