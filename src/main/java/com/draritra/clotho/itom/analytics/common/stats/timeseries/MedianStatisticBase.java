/*
 * Base for statistics that feed a window of values through a shared exponentially weighted
 * calculator and reduce the per-step results to a median. The whole-array overload passes begin 0
 * and the full length to the subclass's ranged evaluate.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.util.Arrays;

public abstract class MedianStatisticBase {

    protected final ExponentiallyWeightedMovingStatistics fStatsCalculator;

    public MedianStatisticBase(ExponentiallyWeightedMovingStatistics statsCalculator) {
        this.fStatsCalculator = statsCalculator;
    }

    public abstract double evaluate(double[] values, int begin, int length);

    public double evaluate(double[] values) {
        Preconditions.checkArgument(values != null);
        return this.evaluate(values, 0, values.length);
    }

    // Sorts the first endIndex entries in place and returns their median
    protected static double calcMedian(double[] values, int endIndex) {
        Arrays.sort(values, 0, endIndex);
        // Even count averages the two middle values: [3,1,2,5] with endIndex 4 sorts to 1,2,3,5
        // and gives (3+2)/2 = 2.5.
        if (endIndex % 2 == 0) {
            int lh = endIndex / 2;
            return (values[lh] + values[lh-1]) / 2.0;
        }
        return values[(endIndex - 1) / 2];
    }
}
