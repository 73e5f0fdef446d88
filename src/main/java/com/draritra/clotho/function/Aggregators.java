/*
 * Shared instances of each simple aggregation function, one per constant. The JSON adapter
 * rebuilds aggregators by reflection, so deserialized ones are new objects, not these constants.
 */
package com.draritra.clotho.function;

/**
 * Convenience collection of static aggregation functions that have singleton instances.
 *
 */
public final class Aggregators {

	public static final Aggregator AVG = new Avg();
	public static final Aggregator MIN = new Min();
	public static final Aggregator MAX = new Max();
	public static final Aggregator LAST = new Last();
	public static final Aggregator MEDIAN = new Median();
	public static final Aggregator STDDEV = new StdDev();
	public static final Aggregator CHISQUARE = new ChiSquare();
	public static final Aggregator SUM = new Sum();
}
