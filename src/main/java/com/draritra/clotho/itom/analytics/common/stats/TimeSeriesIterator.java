/*
 * Adapts parallel arrays of epoch-millisecond times and double values into an iterator of
 * Data.Entry, yielding one entry per index in array order. The arrays are kept by reference.
 */
package com.draritra.clotho.itom.analytics.common.stats;

import com.draritra.clotho.data.Data;

import java.time.Instant;
import java.util.Iterator;

public class TimeSeriesIterator implements Iterator<Data.Entry> {

    /**
     * Throws if the arrays differ in length; empty arrays give an iterator with no entries.
     */
    public TimeSeriesIterator(long[] times, double[] values) {
        if (times.length != values.length){
            throw new IllegalArgumentException("values must have the same length as times");
        }
        fIndex = 0;
        fTimes = times;
        fValues = values;
        fSize = times.length;
    }

    @Override
    public boolean hasNext() {
        return fIndex < fSize;
    }

    @Override
    public Data.Entry next() {
        // Each call builds a fresh entry, so entries already returned are not changed by later
        // calls.
        Data.Entry next = new TimeSeriesEntry(fTimes[fIndex],fValues[fIndex]);
        fIndex++;
        return next;
    }

    private final long[] fTimes;
    private final double[] fValues;
    private final int fSize;
    private int fIndex;


    /**
     * Its label is always empty, and getFloatValue narrows the stored double to float.
     */
    private class TimeSeriesEntry implements Data.Entry {

        public TimeSeriesEntry(long time, double value) {
            fTime = time;
            fValue = value;

        }

        @Override
        public Instant getInstant() {
            return Instant.ofEpochMilli(fTime);
        }

        @Override
        public String getLabel() {
            return "";
        }

        @Override
        public float getFloatValue() {
            return (float) fValue;
        }

        @Override
        public double getDoubleValue() {
            return fValue;
        }

        private final long fTime;
        private final double fValue;
    }
}
