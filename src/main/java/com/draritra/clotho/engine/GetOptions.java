/*
 * Carries the settings of one get and collects its explain report. Engines call explainGet with
 * their name, a result and a CodeWatch.Watch. Entries are kept per engine name and merged when the
 * same engine reports more than once, and toString prints one line per engine. Time-range limiting
 * is passed to an optional TimeRangeLimiter. Without one, the interface defaults apply: the range
 * is unchanged and there are no limits. The schedule starts as NONE.
 */
package com.draritra.clotho.engine;

import com.draritra.clotho.Series;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.commons.stats.CodeWatch;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GetOptions implements TimeRangeLimiter {
	
	/**
	 * A ConcurrentHashMap lets several threads report into one instance.
	 */
	private final ConcurrentHashMap<String, ExplainEntry> fExplain;
	private final TimeRangeLimiter fLimitDelegate;

	/** Which schedule of a dimension a get reads: NONE leaves the choice to the engine. */
	public enum Schedule { NONE, FINEST, COARSEST }

	private Schedule fSchedule = Schedule.NONE;

	public GetOptions() {
		fExplain = new ConcurrentHashMap<>();
		fLimitDelegate = null;
	}
	
	public GetOptions(TimeRangeLimiter limiter) {
		fExplain = new ConcurrentHashMap<>();
		fLimitDelegate = limiter;
	}
	
	public GetOptions schedule(Schedule schedule) {
		fSchedule = schedule;
		return this;
	}

	public Schedule getSchedule() {
		return fSchedule;
	}

	public void explainGet(String engineName, CodeWatch.Watch watch) {
		// putIfAbsent keeps any earlier entry for this engine, so a duration-only report never
		// replaces counted results; the -1 counts make toString print only the duration.
		fExplain.putIfAbsent(engineName, new ExplainEntry(-1, -1, watch.getDuration().toMillis()));
	}
	
	public void explainGet(String engineName, Data data, CodeWatch.Watch watch) {
		explainGet(engineName, 1, data.size(), watch);
	}
	
	public void explainGet(String engineName, Collection<? extends Data> data, CodeWatch.Watch watch) {
		// Example: two Data of sizes 3 and 5 report 2 items and 8 values.
		explainGet(engineName, data.size(), data.stream().mapToInt(Data::size).sum(), watch);
	}
	
	private void explainGet(String engineName, int resultCount, int valuesCount, CodeWatch.Watch watch) {
		// compute runs atomically for each key, so concurrent reports for one engine are merged
		// rather than overwritten; the duration is read from the watch at this moment.
		fExplain.compute(engineName, (e, prev) -> explainSelect(prev, resultCount, valuesCount, watch.getDuration().toMillis()));
	}
	
	private ExplainEntry explainSelect(ExplainEntry prev, int resultCount, int valuesCount, long millis) {
		if (prev == null) {
			return new ExplainEntry(resultCount, valuesCount, millis);
		} else {
			return prev.merge(resultCount, valuesCount, millis);
		}
	}
	
	@Override
	public TimeRange limitTimeRange(Series series, TimeRange requestedRange, int lastUpdateEpochSecond) {
		if (fLimitDelegate == null) {
			return TimeRangeLimiter.super.limitTimeRange(series, requestedRange, lastUpdateEpochSecond);
		}  else {
			return fLimitDelegate.limitTimeRange(series, requestedRange, lastUpdateEpochSecond);
		}
	}
	
	/**
	 * Returns null when the no-argument constructor was used.
	 */
	public TimeRangeLimiter timeRangeLimiter() {
		return fLimitDelegate;
	}
	
	@Override
	public boolean hasLimit(SeriesReference ref) {
		if (fLimitDelegate == null) {
			return TimeRangeLimiter.super.hasLimit(ref);
		} else {
			return fLimitDelegate.hasLimit(ref);
		}
	}
	
	@Override
	public boolean hasLimitOne(SeriesReference ref) {
		if (fLimitDelegate == null) {
			return TimeRangeLimiter.super.hasLimitOne(ref);
		} else {
			return fLimitDelegate.hasLimitOne(ref);
		}
	}
	
	@Override
	public boolean isUnmerged(SeriesReference ref) {
		if (fLimitDelegate == null) {
			// Returns false directly, which matches the interface default.
			return false;
		} else {
			return fLimitDelegate.isUnmerged(ref);
		}
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, ExplainEntry> e : fExplain.entrySet()) {
			builder.append("\tget from ");
			builder.append(e.getKey());
			builder.append(": ");
			builder.append(e.getValue().toString());
			builder.append("\n");
		}
		return builder.toString();
	}

}
