package com.pridedor.platform.api.time;

/**
 * Gives a {@link TimeConverter} for the host's current time tracking settings.
 */
public interface TimeConverterSource {

    TimeConverter get();
}
