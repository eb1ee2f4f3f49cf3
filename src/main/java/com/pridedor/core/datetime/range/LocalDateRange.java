package com.pridedor.core.datetime.range;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Represents date/time range with inclusive start and exclusive end.
 * <p>
 * Note: one of the bounds (start or end) may be undefined, in which case it is
 * represented by null.
 */
public class LocalDateRange
    implements Comparable<LocalDateRange>
{
    /**
     * Either bound may be null for an unbounded side. No order between the bounds is enforced; a
     * start on or after the end gives a range that isEmpty() reports as empty.
     */
    private final LocalDate startInclusive;
    private final LocalDate endExclusive;

    private LocalDateRange(LocalDate startInclusive, LocalDate endExclusive)
    {
        this.startInclusive = startInclusive;
        this.endExclusive = endExclusive;
    }

    /**
     * @return start or null if unbounded
     */
    public LocalDate getStartInclusive()
    {
        return startInclusive;
    }

    /**
     * @return end or null if unbounded
     */
    public LocalDate getEndInclusive()
    {
        // Converts the stored exclusive end back to the last included day, e.g. an exclusive end
        // on the 11th gives the 10th. An unbounded end stays null.
        return endExclusive == null ? null : endExclusive.minusDays(1);
    }

    /**
     * @return end or null if unbounded
     */
    public LocalDate getEndExclusive()
    {
        return endExclusive;
    }

    /**
     * Creates new instance with start changed (but end preserved).
     * @param startInclusive new start, may be null
     * @return new instance with same end but updated start
     */
    public LocalDateRange withStartInclusive(LocalDate startInclusive)
    {
        // Passes the stored exclusive end through unchanged, so no day is added or lost.
        return new LocalDateRange(startInclusive, getEndExclusive());
    }

    /**
     * Creates new instance with end changed (but start preserved).
     * @param endExclusive new end, may be null
     * @return new instance with same start but updated end
     */
    public LocalDateRange withEndExclusive(LocalDate endExclusive)
    {
        return new LocalDateRange(getStartInclusive(), endExclusive);
    }

    /**
     * @return true if specified date lies within the range
     */
    public boolean includes(LocalDate date)
    {
        // a null start implies it is always after;
        // a null end implies it is always before
        return (startInclusive == null || !startInclusive.isAfter(date)) &&
                (endExclusive == null || endExclusive.isAfter(date));
    }

    /**
     * @return true if specified range has non-empty intersection with this one
     */
    public boolean intersects(LocalDateRange other)
    {
        // Two ranges meet only when each starts before the other ends. Because the end is
        // exclusive, [1st, 5th> and [5th, 9th> share no day and do not intersect.
        return startsBeforeEndOf(other) && other.startsBeforeEndOf(this);
    }

    /**
     * @return true if this range starts before other range ends - if this range
     * has no start or the other range has no end, then the return value is true
     */
    private boolean startsBeforeEndOf(LocalDateRange other)
    {
        // a null start implies it is always before;
        // a null end implies it is always after
        return startInclusive == null
                || other.endExclusive == null
                || startInclusive.isBefore(other.endExclusive);
    }

    /**
     * Note: it is false if other is unbounded and this is bounded!
     * @return true if this range completely covers specified period;
     */
    public boolean covers(LocalDateRange other)
    {
        // A null bound on this range covers anything on that side. A bounded side never covers a
        // null side of the other range, e.g. [1st, null> covers [3rd, 5th> but [1st, 9th> does not
        // cover [3rd, null>.
        return (startInclusive == null
                        || (other.startInclusive != null && !startInclusive.isAfter(other.startInclusive)))
                && (endExclusive == null
                        || (other.endExclusive != null && !endExclusive.isBefore(other.endExclusive)));
    }

    /**
     * @return false if both start and end are null; true in all other cases
     */
    public boolean isBounded()
    {
        return startInclusive != null || endExclusive != null;
    }

    /**
     * @return true if this instance represents an empty LocalDateRange
     */
    public boolean isEmpty()
    {
        // Only a range with both bounds can be empty; [5th, 5th> holds no day.
        return (startInclusive != null && endExclusive != null) && !startInclusive.isBefore(endExclusive);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        LocalDateRange that = (LocalDateRange) o;
        return Objects.equals(startInclusive, that.startInclusive) &&
                Objects.equals(endExclusive, that.endExclusive);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(startInclusive, endExclusive);
    }

    /**
     * Compares two ranges by start first (a missing start sorts first), then by
     * end (a missing end sorts last).
     */
    @Override
    public int compareTo(LocalDateRange o)
    {
        // Returns 0 only when both bounds are equal or both null, so the ordering agrees with
        // equals().
        if (startInclusive != null && o.startInclusive != null)
        {
            int r = startInclusive.compareTo(o.startInclusive);
            if (r != 0)
            {
                return r;
            }
        }
        else if (startInclusive != null)
        {
            // This range has a start and the other has none; the unbounded start sorts first.
            return 1;
        }
        else if (o.startInclusive != null)
        {
            return -1;
        }

        if (endExclusive != null && o.endExclusive != null)
        {
            return endExclusive.compareTo(o.endExclusive);
        }
        else if (endExclusive != null)
        {
            // This range has an end and the other has none; the unbounded end sorts last.
            return -1;
        }
        else if (o.endExclusive != null)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString()
    {
        // "[" marks the inclusive start and ">" the exclusive end; null bounds print as "null".
        return "[" + startInclusive + ", " + endExclusive + ">";
    }

    /** @return new instance with null start and null end */
    public static LocalDateRange unbounded()
    {
        return new LocalDateRange(null, null);
    }

    /**
     * Creates new instance with given start inclusive and end exclusive.
     *
     * @param startInclusive earliest date included
     * @param endExclusive the date right after the latest date included
     * @return new instance with given start-inclusive and end-exclusive values
     */
    public static LocalDateRange withEndExclusive(LocalDate startInclusive, LocalDate endExclusive)
    {
        return new LocalDateRange(startInclusive, endExclusive);
    }

    /**
     * See {@link #withEndExclusive(LocalDate, LocalDate)}.
     */
    public static LocalDateRange withEndExclusive(Date startInclusive, Date endExclusive)
    {
        // A java.util.Date is reduced to its calendar day in the JVM default time zone; null stays
        // null.
        return withEndExclusive(asLocalDate(startInclusive), asLocalDate(endExclusive));
    }

    /**
     * See {@link #withEndExclusive(LocalDate, LocalDate)}.
     */
    public static LocalDateRange withEndExclusive(Pair<LocalDate, LocalDate> duration)
    {
        // The right element of the pair is taken as the exclusive end.
        return withEndExclusive(duration.getLeft(), duration.getRight());
    }

    public static LocalDateRange withEndExclusive(String startInclusive, String endExclusive)
    {
        return withEndExclusive(asLocalDate(startInclusive), asLocalDate(endExclusive));
    }

    /**
     * See {@link #withEndExclusive(LocalDate, LocalDate)}.
     */
    public static LocalDateRange withEndInclusive(LocalDate startInclusive, LocalDate endInclusive)
    {
        // One day is added to turn the inclusive end into the stored exclusive end, e.g. an
        // inclusive end on the 10th is stored as the 11th.
        return new LocalDateRange(startInclusive,
                endInclusive == null ? null : endInclusive.plusDays(1));
    }

    /**
     * See {@link #withEndExclusive(LocalDate, LocalDate)}.
     */
    public static LocalDateRange withEndInclusive(Date startInclusive, Date endInclusive)
    {
        return withEndInclusive(asLocalDate(startInclusive), asLocalDate(endInclusive));
    }

    @SuppressWarnings("unused")
    /**
     * See {@link #withEndExclusive(LocalDate, LocalDate)}.
     */
    public static LocalDateRange withEndInclusive(Pair<LocalDate, LocalDate> duration)
    {
        // The right element of the pair is taken as the inclusive end, unlike the exclusive-end
        // overload.
        return withEndInclusive(duration.getLeft(), duration.getRight());
    }

    public static LocalDateRange withEndInclusive(String startInclusive, String endInclusive)
    {
        return withEndInclusive(asLocalDate(startInclusive), asLocalDate(endInclusive));
    }

    /**
     * @param date specified date, must not be null
     * @return range covering exactly the given date
     */
    public static LocalDateRange oneDay(LocalDate date)
    {
        // date must not be null; plusDays would throw NullPointerException.
        return withEndExclusive(date, date.plusDays(1));
    }

    /**
     * See {@link #oneDay(LocalDate)}.
     */
    public static LocalDateRange oneDay(String date)
    {
        return oneDay(asLocalDate(date));
    }

    /**
     * See {@link #oneDay(LocalDate)}.
     */
    public static LocalDateRange oneDay(DateTime date)
    {
        return oneDay(asLocalDate(date));
    }

    private static LocalDate asLocalDate(String s)
    {
        // The string is parsed by Joda as an ISO date. A malformed value throws
        // IllegalArgumentException.
        return s == null ? null : new LocalDate(s);
    }

    private static LocalDate asLocalDate(Date date)
    {
        return date == null ? null : new LocalDate(date);
    }

    private static LocalDate asLocalDate(DateTime date)
    {
        return date == null ? null : new LocalDate(date);
    }
}
