package com.draritra.clotho;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Collection;

/**
 * A time range using {@link Instant} to denote its boundaries.
 *
 */
public final class TimeRange {
	
	/**
	 * isAnyTime matches only a range with exactly these bounds.
	 */
	public static final TimeRange ALL = new TimeRange(Instant.EPOCH, Instant.ofEpochSecond(Integer.MAX_VALUE-1));
	
	private final Instant fStart;
	private final Instant fEnd;
	
	/**
	 * Constructs a range with start and end, truncated to seconds.
	 * 
	 * @param start the beginning of the range
	 * @param end the end of the range
	 */
	public TimeRange(Instant start, Instant end) {
        fStart = ensureTruncated(start);
        fEnd = ensureTruncated(end);
		// Equal start and end is allowed, giving a zero-length range that still contains that
		// instant.
		if (ChronoUnit.SECONDS.between(fStart,fEnd) < 0) {
			throw new IllegalArgumentException(String.format("start (%s) is after end (%s)", fStart, fEnd));
		}
	}

    private Instant ensureTruncated(Instant toSeconds) {
        // Drops the fraction of a second: 12:00:00.750 becomes 12:00:00.
        return toSeconds.get(ChronoField.NANO_OF_SECOND) > 0 ? toSeconds.truncatedTo(ChronoUnit.SECONDS) : toSeconds;
    }
	
	/**
	 * Constructs a range starting at the given instant and lasting the given duration.
	 *
	 */
	public TimeRange(Instant start, Duration duration) {
		this(start, start.plus(duration));
	}
	
	public TimeRange(Duration duration, Instant end) {
		this(end.minus(duration), end);
	}
	
	/**
	 * Returns the start of the range.
	 * 
	 * @return the start
	 */
	public Instant getStart() {
		return fStart;
	}
	
	/**
	 * Returns the end of the range.
	 * 
	 * @return the end
	 */
	public Instant getEnd() {
		return fEnd;
	}
	
	/**
	 * Returns the number of seconds between fStart and fEnd in the time range.
	 * It is the raw value and not converted to values defined by a {@link Type}.
	 * 
	 * @return the number of seconds
	 */
	public long getSeconds() {
	    return ChronoUnit.SECONDS.between(fStart, fEnd);
	}
	
	/**
	 * Intersect this {@code TimeRange} with the given {@code TimeRange}.
	 * 
	 * @param range the other {@code TimeRange}
	 * @return the intersection or null if the two {@code TimeRange}s don't overlap
	 */
	public TimeRange intersect(TimeRange range) {
		// Works in whole epoch seconds. Ranges that only touch, such as [0,10] and [10,20], give
		// [10,10] rather than null.
		final Instant start = Instant.ofEpochSecond(Math.max(getStart().getEpochSecond(), range.getStart().getEpochSecond()));
		final Instant end = Instant.ofEpochSecond(Math.min(getEnd().getEpochSecond(), range.getEnd().getEpochSecond()));
		if (start.compareTo(end) > 0) {
			return null;
		}
		return new TimeRange(start, end);
	}
	
	/**
	 * Union this {@code TimeRange} with the given {@code TimeRange}.
	 * The result spans both ranges, including any gap between them.
	 * 
	 * @param range the other {@code TimeRange}
	 * @return the smallest {@code TimeRange} containing both
	 */
	public TimeRange union(TimeRange range) {
		final Instant start = Instant.ofEpochSecond(Math.min(getStart().getEpochSecond(), range.getStart().getEpochSecond()));
		final Instant end = Instant.ofEpochSecond(Math.max(getEnd().getEpochSecond(), range.getEnd().getEpochSecond()));
		return new TimeRange(start, end);
	}	
	
	/**
	 * Return whether or not the given instant is in this range.
	 * 
	 * @param instant the instant to check
	 * @return whether or not the given instant is in this range
	 */
	public boolean contains(Instant instant) {
		// Both ends are inclusive.
		return fStart.compareTo(instant) <= 0 && fEnd.compareTo(instant) >= 0;
	}
	
	/**
	 * Return whether or not the given {@code TimeRange} is contained in this range.
	 * 
	 * @param range the {@code TimeRange} to check
	 * @return whether or not the given {@code TimeRange} is contained in this range
	 */
	public boolean contains(TimeRange range) {
		return fStart.compareTo(range.getStart()) <= 0 && fEnd.compareTo(range.getEnd()) >= 0;
	}
	
	/**
	 * Return whether or not the given {@code TimeRange} is same as {@link TimeRange#ALL}.
	 * 
	 * @param range the {@code TimeRange} to check
	 */
	public static boolean isAnyTime(TimeRange range) {
		return ALL.equals(range);
	}
	
	@Override
	public int hashCode() {
		// Uses exactly the fields that equals compares.
		return fStart.hashCode() * fEnd.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TimeRange)) {
			return false;
		}
		TimeRange otherRange = (TimeRange)obj;
		return fStart.equals(otherRange.getStart()) && fEnd.equals(otherRange.getEnd());
	}
	
	@Override
	public String toString() {
		return "[" + fStart.toString() + " - " + fEnd.toString() + "]";
	}

	public static TimeRange unionAll(Collection<TimeRange> ranges) {
		// Null or empty input gives null, not ALL or an empty range.
		if (null == ranges || ranges.size() == 0) {
			return null;
		}

		// Start from the extreme values so the first range sets both bounds.
		long resultStart = Long.MAX_VALUE;
		long resultEnd = Long.MIN_VALUE;
		for(TimeRange r : ranges) {
			resultStart = Math.min(resultStart, r.getStart().getEpochSecond());
			resultEnd = Math.max(resultEnd, r.getEnd().getEpochSecond());
		}
		return new TimeRange(Instant.ofEpochSecond(resultStart), Instant.ofEpochSecond(resultEnd));
	}
}
