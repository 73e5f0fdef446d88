/*
 * Turns a MetricBounds pair of upper and lower bound arrays into a sequence of Data.Entry items,
 * giving each index a timestamp spaced evenly from the bounds' start time. The constructor checks
 * that both arrays match in length, derives the step between times, fills the times array, and may
 * move the cursor forward to a requested start time. Each call to next then hands out one entry
 * for the next remaining index.
 */
package com.draritra.clotho.itom.analytics.common.stats;

import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.MetricBounds;

import java.time.Instant;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class ModelBoundsIterator implements Iterator<Data.Entry> {

    /**
     * An entry carrying only a time in epoch milliseconds and two bounds. Its float and double
     * values are always 0, so the bounds must be read through getUpperBound and getLowerBound.
     */
    public static class ModelBoundsEntry implements Data.Entry {

        private final long fTime;
        private final float fUpperBound;
        private final float fLowerBound;

        public ModelBoundsEntry(long time, float upperBound, float lowerBound) {
            fTime = time;
            fUpperBound = upperBound;
            fLowerBound = lowerBound;
        }

        public float getUpperBound() {
            return fUpperBound;
        }

        public float getLowerBound() {
            return fLowerBound;
        }

        @Override
        public Instant getInstant() {
            return Instant.ofEpochMilli(fTime);
        }

        @Override
        public float getFloatValue() {
            return 0;
        }

        @Override
        public double getDoubleValue() {
            return 0;
        }

        @Deprecated
        @Override
        public String getLabel() {
            return "";
        }
    }

    private final long[] fTimes;
    private final float[] fUpperBounds;
    private final float[] fLowerBounds;
    private final long fPeriod;

    private final int fSize;
    /**
     * Cursor into the three parallel arrays; hasNext is true while it is below fSize.
     */
    private int fIndex;

    public ModelBoundsIterator(MetricBounds bounds, long startTime) {
        this.fUpperBounds = bounds.getUpperBounds();
        this.fLowerBounds = bounds.getLowerBounds();
        this.fSize = fUpperBounds.length;
        if (fSize != fLowerBounds.length) {
            throw new IllegalArgumentException("Upper bounds and lower bounds must have the same length");
        }
        // The span is split into fSize-1 equal steps, e.g. start 0, end 1000 and 5 bounds give 250
        // and times 0, 250, 500, 750, 1000. A single bound gets a period of 0, and the division
        // truncates.
        this.fPeriod = fSize > 1 ? (bounds.getEndTime() - bounds.getStartTime())/(fSize-1) : 0L;
        fIndex = 0;
        // Must run after fSize and fPeriod are set, since createTimesArray reads both.
        fTimes = createTimesArray(bounds.getStartTime());

        // A start time of 0 leaves the cursor at the first entry.
        if (startTime != 0L) {
            // start at startTime
            int index = Arrays.binarySearch(fTimes, startTime);
            // With times 0, 250, 500, 750, 1000, a start of 600 is not found and its insertion
            // point is 3, so iteration begins at 750. A start past 1000 gives 5, so hasNext is
            // false at once. The search relies on the times ascending.
            if (index >= 0) {
                fIndex = index;
            } else {
                // if not present, index is -(insertion_point) - 1
                fIndex = -index - 1;
            }
        }
    }

    public ModelBoundsIterator(MetricBounds bounds) {
        this(bounds, 0);
    }

    private long[] createTimesArray(long aTime0) {
        long[] times = new long[fSize];
        long currentTime = aTime0;
        for (int i = 0; i < fSize; i++) {
            times[i] = currentTime;
            currentTime += fPeriod;
        }
        return times;
    }

    @Override
    public boolean hasNext() {
        return fIndex < fSize;
    }

    @Override
    public ModelBoundsEntry next() {
        if (!hasNext()) {
            throw new NoSuchElementException("Model bounds entry does not exist.");
        }
        ModelBoundsEntry entry = new ModelBoundsEntry(fTimes[fIndex], fUpperBounds[fIndex], fLowerBounds[fIndex]);
        fIndex++;
        return entry;
    }
}
