/*
 * Pairs a TimeSeriesClass with the time and value arrays it describes, keeping the references
 * exactly as passed, with no copying or length checks.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

public class TimeSeriesGapAnalysis {

	private TimeSeriesClass fStats;
	private long[] fTimes;
	private double[] fValues;
	
	public TimeSeriesGapAnalysis(TimeSeriesClass gapAnalysis, long[] times, double[] values) {
		fStats = gapAnalysis;
		fTimes = times;
		fValues = values;
	}
	
	public TimeSeriesClass getStats() { return fStats; }
	public long[] getTimes() { return fTimes; }
	public double[] getValues() { return fValues; }
}
