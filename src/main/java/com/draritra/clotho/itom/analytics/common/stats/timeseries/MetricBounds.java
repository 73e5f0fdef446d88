/*
 * Holds upper and lower bound arrays over a time span given in milliseconds, and maps times to
 * positions within that span.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import java.util.concurrent.TimeUnit;

public class MetricBounds {
    
    private final float[] fUpperBounds;
    private final float[] fLowerBounds;
    // In milliseconds
    private final long fStartTime;
    // In milliseconds
    private final long fEndTime;
    
    public MetricBounds(float[] upperBounds, float[] lowerBounds, long startTime, long endTime) {
        this.fUpperBounds = upperBounds;
        this.fLowerBounds = lowerBounds;
        this.fStartTime = startTime;
        this.fEndTime = endTime;
    }
    
    public float[] getUpperBounds() {
        return this.fUpperBounds;
    }
    
    public float[] getLowerBounds() {
        return this.fLowerBounds;
    }
    
    /**
     * Returns -1 outside the inclusive start-to-end range; otherwise returns whole minutes since
     * start, truncated, so start+150000 ms gives 2.
     */
    public int getIndex(long timeMs) {
        if (timeMs < this.fStartTime || timeMs > this.fEndTime)
            return -1;
        final long offset = timeMs - this.fStartTime;
        return (int)TimeUnit.MILLISECONDS.toMinutes(offset);
    }
    
    /**
     * Spaces the times evenly with both ends included: 3 bounds over 0 to 120000 ms give 0, 60000
     * and 120000.
     */
    public long[] getTimes() {
        final long timeRange = this.fEndTime - this.fStartTime;
        final int length = this.fUpperBounds.length;
        final double intervalTime = (double)timeRange / (double)(length - 1);
        final long[] times = new long[length];
        for (int i = 0; i < length; i++)
            times[i] = this.fStartTime + (long)((double)i * intervalTime);
        return times;
    }
    
    public long getStartTime() {
        return this.fStartTime;
    }
    
    public long getEndTime() {
        return this.fEndTime;
    }
}
