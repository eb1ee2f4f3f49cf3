/*
 * Collects holiday fields through chained setters or from a REST bean and turns them into an
 * immutable holiday. build copies the current fields into a private holiday class, so one builder
 * can produce several holidays. The bean constructor parses the text fields with the static
 * helpers. When parsing fails, they return marker values, defined here and in the service
 * implementation, instead of throwing.
 */
package com.pridedor.core.holiday.impl;

import com.atlassian.core.util.DateUtils;
import com.atlassian.core.util.InvalidDurationException;
import com.pridedor.core.holiday.api.Holiday;
import com.pridedor.core.holiday.rest.HolidayBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Builds a holiday, also from the v1 REST bean: its date ("dd/MMM/yy", fixed "dd/MMM", in the user's locale) and duration
 * ("7h 30m", a bare number is hours) are read here; what can't be read becomes a marker value the service refuses.
 */
public class HolidayBuilder
{
    /**
     * Marker duration for unreadable text; it is kept distinct from 0, which stands for blank
     * input.
     */
    public static final long NOT_A_NUMBER = -1L;

    /**
     * Earlier dates come first, and holidays on the same date are ordered by id.
     */
    private static final Comparator<Holiday> ORDER = Comparator.comparing(Holiday::getDate).thenComparingInt(Holiday::getId);

    private int id;
    private int schemeId;
    private String name;
    private String description;
    private long duration;
    private Holiday.Type type;
    private Date date;

    public HolidayBuilder()
    {
    }

    public HolidayBuilder(Locale locale, HolidayBean bean)
    {
        this.id = bean.getId();
        this.schemeId = bean.getSchemeId();
        this.name = bean.getName();
        this.description = bean.getDescription();
        this.type = bean.getType();
        this.duration = convertPrettyTimeToSeconds(bean.getDuration());
        // A null type counts as not fixed, so such a date is parsed with the pattern that includes
        // the year.
        this.date = parseDate(locale, bean.getDate(), Holiday.Type.fixed.equals(bean.getType()));
    }

    /**
     * @return the seconds of a duration such as "7h 30m" or "7.5" (hours); 0 when blank, {@link #NOT_A_NUMBER} when unreadable
     */
    public static long convertPrettyTimeToSeconds(String pretty)
    {
        // Blank input means no time off rather than an error.
        if (StringUtils.isBlank(pretty))
        {
            return 0;
        }
        try
        {
            // A bare number is read as hours. For example, "7h 30m" gives 7 × 3600 + 30 × 60 =
            // 27000 seconds.
            return DateUtils.getDuration(pretty, DateUtils.Duration.HOUR);
        }
        catch (InvalidDurationException e)
        {
            // Failure is signalled through the return value, so the bean constructor never throws
            // on bad input.
            return NOT_A_NUMBER;
        }
    }

    private static Date parseDate(Locale locale, String date, boolean fixed)
    {
        if (StringUtils.isBlank(date))
        {
            // Blank input maps to a marker date rather than to null.
            return HolidayServiceImpl.ZERO_DATE;
        }
        // The leap-day text is matched, ignoring case, before the strict parser sees it.
        if (fixed && HolidayServiceImpl.LEAP_DATE.equalsIgnoreCase(date))
        {
            return HolidayServiceImpl.FIXED_LEAP_DATE;
        }
        // Month names follow the locale, so in an English locale "25/Dec" is read as 25 December.
        // The fixed pattern has no year, so the parsed date lands in 1970. With "yy", a two-digit
        // year is placed within 80 years before and 20 years after the moment the format is
        // created.
        SimpleDateFormat format = new SimpleDateFormat(fixed ? "dd/MMM" : "dd/MMM/yy", locale);
        // Strict parsing rejects out-of-range days such as 31/Apr instead of rolling them over
        // into the next month.
        format.setLenient(false);
        try
        {
            return format.parse(date);
        }
        catch (ParseException e)
        {
            // Unreadable text becomes a marker date rather than an exception.
            return HolidayServiceImpl.WRONG_FORMAT_DATE;
        }
    }

    public HolidayBuilder id(int id)
    {
        this.id = id;
        return this;
    }

    public HolidayBuilder schemeId(int schemeId)
    {
        this.schemeId = schemeId;
        return this;
    }

    public HolidayBuilder name(String name)
    {
        this.name = name;
        return this;
    }

    public HolidayBuilder description(String description)
    {
        this.description = description;
        return this;
    }

    public HolidayBuilder duration(long duration)
    {
        this.duration = duration;
        return this;
    }

    public HolidayBuilder type(Holiday.Type type)
    {
        this.type = type;
        return this;
    }

    public HolidayBuilder date(Date date)
    {
        this.date = date;
        return this;
    }

    /**
     * Each call returns a new holiday built from the current fields, so later setter calls do not
     * change holidays already built.
     */
    public Holiday build()
    {
        return new BuiltHoliday(this);
    }

    private static final class BuiltHoliday implements Holiday
    {
        private final int id;
        private final int schemeId;
        private final String name;
        private final String description;
        private final long duration;
        private final Type type;
        private final Date date;

        private BuiltHoliday(HolidayBuilder builder)
        {
            this.id = builder.id;
            this.schemeId = builder.schemeId;
            this.name = builder.name;
            this.description = builder.description;
            this.duration = builder.duration;
            this.type = builder.type;
            this.date = builder.date;
        }

        @Override
        public int getId()
        {
            return id;
        }

        @Override
        public int getSchemeId()
        {
            return schemeId;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public String getDescription()
        {
            return description;
        }

        @Override
        public long getDuration()
        {
            return duration;
        }

        @Override
        public Date getDate()
        {
            return date;
        }

        @Override
        public Type getType()
        {
            return type;
        }

        @Override
        public int compareTo(Holiday other)
        {
            return ORDER.compare(this, other);
        }
    }
}
