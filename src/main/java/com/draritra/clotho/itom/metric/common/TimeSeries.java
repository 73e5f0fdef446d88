/*
 * Pairs an array of long timestamps with an equal-length array of double values, and hands both to
 * a TimeSeriesIterator for traversal.
 */
package com.draritra.clotho.itom.metric.common;

import com.draritra.clotho.itom.analytics.common.stats.TimeSeriesIterator;

public class TimeSeries {

    private long[] fTimes;
    private double[] fValues;

    public TimeSeries() {
        fTimes = new long[0];
        fValues = new double[0];
    }

    public TimeSeries(long[] times, double[] values) {
        if (times.length != values.length) {
            throw new IllegalArgumentException("Length of times and values not equal.");
        }
        // Keeps the caller's arrays themselves, so getTimes and getValues return those same arrays
        // and later writes to them show here.
        fTimes = times;
        fValues = values;
    }

    public long[] getTimes() {
        return fTimes;
    }

    public double[] getValues() {
        return fValues;
    }

    /**
     * Time series iterator
     * @return time series iterator from current time series
     */
    public TimeSeriesIterator iterator() {
        return new TimeSeriesIterator(fTimes, fValues);
    }

    public int size() {
        return fTimes.length;
    }
}
