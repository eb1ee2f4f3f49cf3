// Stand-in for Atlassian core's com.atlassian.core.util.DateUtils: durations in seconds written as "1w 2d 3h 30m".
package com.atlassian.core.util;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    public enum Duration {
        HOUR(3600);

        private final long seconds;

        Duration(long seconds) {
            this.seconds = seconds;
        }

        public long getSeconds() {
            return seconds;
        }
    }

    private static final long MINUTE = 60;
    private static final String NAMES = "wdhm";
    private static final Pattern PART = Pattern.compile("(\\d+(?:\\.\\d+)?)([wdhm]?)");

    /** The duration in weeks, days, hours and minutes of a week of seven 24-hour days. */
    public static String getDurationString(long seconds) {
        return getDurationString(seconds, 24, 7);
    }

    /** The duration in weeks, days, hours and minutes of the given working week; "0m" for none. */
    public static String getDurationString(long seconds, int hoursPerDay, int daysPerWeek) {
        long[] units = units(hoursPerDay, daysPerWeek);
        StringBuilder duration = new StringBuilder();
        long rest = seconds;
        for (int i = 0; i < units.length; i++) {
            if (rest >= units[i]) {
                duration.append(rest / units[i]).append(NAMES.charAt(i)).append(' ');
                rest %= units[i];
            }
        }
        return duration.length() == 0 ? "0m" : duration.toString().trim();
    }

    /** The seconds of a duration such as "1d 7h 30m" or "7.5" (a bare number is in the default unit), with 24-hour days. */
    public static long getDuration(String durationStr, Duration defaultUnit) throws InvalidDurationException {
        if (durationStr == null) {
            throw new InvalidDurationException("No duration");
        }
        long[] units = units(24, 7);
        String[] parts = durationStr.trim().toLowerCase().split("\\s+");
        BigDecimal seconds = BigDecimal.ZERO;
        for (String part : parts) {
            Matcher matcher = PART.matcher(part);
            if (!matcher.matches()) {
                throw new InvalidDurationException("Bad duration: " + durationStr);
            }
            long unit = matcher.group(2).isEmpty() ? defaultUnit.getSeconds() : units[NAMES.indexOf(matcher.group(2))];
            seconds = seconds.add(new BigDecimal(matcher.group(1)).multiply(BigDecimal.valueOf(unit)));
        }
        return seconds.longValue();
    }

    private static long[] units(int hoursPerDay, int daysPerWeek) {
        long day = hoursPerDay * Duration.HOUR.getSeconds();
        return new long[] {daysPerWeek * day, day, Duration.HOUR.getSeconds(), MINUTE};
    }
}
