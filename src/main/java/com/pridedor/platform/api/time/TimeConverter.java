package com.pridedor.platform.api.time;

import java.math.BigDecimal;

/**
 * The host's time tracking settings at the time the converter was got.
 */
public interface TimeConverter {

    BigDecimal getDefaultHoursPerDay();
}
