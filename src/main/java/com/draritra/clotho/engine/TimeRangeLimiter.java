package com.draritra.clotho.engine;

import com.draritra.clotho.Series;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;

/**
 * An interface responsible for converting one TimeRange to another
 * during a get operation.  By default, the TimeRange is unmodified.
 * 
 *
 */
public interface TimeRangeLimiter {
	
	/**
	 * Defaults impose no limit: the requested range is returned unchanged and every check below
	 * answers false.
	 */
	default TimeRange limitTimeRange(Series series, TimeRange requestedRange, int lastUpdateEpochSecond) {
		return requestedRange;
	}
	
	default boolean hasLimit(SeriesReference series) {
		return false;
	}
	
	default boolean hasLimitOne(SeriesReference series) {
		return false;
	}
	
	default boolean isUnmerged(SeriesReference series) {
		return false;
	}

}
