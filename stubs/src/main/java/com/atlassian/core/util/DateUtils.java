// Stand-in for Atlassian core's com.atlassian.core.util.DateUtils: durations in seconds written as "1w 2d 3h 30m".
package com.atlassian.core.util;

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

    /** The duration in weeks, days, hours and minutes of the given working week; "0m" for none. */
    public static String getDurationString(long seconds, int hoursPerDay, int daysPerWeek) {
        long day = hoursPerDay * Duration.HOUR.getSeconds();
        long[] units = {daysPerWeek * day, day, Duration.HOUR.getSeconds(), MINUTE};
        String[] names = {"w", "d", "h", "m"};
        StringBuilder duration = new StringBuilder();
        long rest = seconds;
        for (int i = 0; i < units.length; i++) {
            if (rest >= units[i]) {
                duration.append(rest / units[i]).append(names[i]).append(' ');
                rest %= units[i];
            }
        }
        return duration.length() == 0 ? "0m" : duration.toString().trim();
    }
}
