/*
 * Returns the median of the running variances recorded as a window of values is fed, one at a
 * time, through the weighted calculator, which is cleared first. The variance buffer is kept
 * between calls and only enlarged, to the larger of the length and 1.6 times its size.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

public class MedianVarianceEvaluator extends MedianStatisticBase {
    
    private static final int INITIAL_SIZE = 10080;
    
    private double[] fVariances = new double[INITIAL_SIZE];

    public MedianVarianceEvaluator(ExponentiallyWeightedMovingStatistics statsCalculator) {
        super(statsCalculator);
    }

    @Override
    public double evaluate(double[] values, int begin, int length) {
        Preconditions.checkArgument(values != null && length > 0, "No data to run median variance evaluator on");
        // begin plus length may equal values.length, so the window can end at the array's last
        // element.
        Preconditions.checkArgument(begin >= 0 && begin + length <= values.length, "Invalid amount of data to analyze");
        
        fStatsCalculator.clear();
        
        if (length > fVariances.length) {
            int capacity = Math.max(length, (int)(1.6 * fVariances.length));
            fVariances = new double[capacity];
        }

        for (int i = 0; i < length; ++i) {
            fStatsCalculator.addValue(values[begin+i]);
            fVariances[i] = fStatsCalculator.getVariance();
        }

        return calcMedian(fVariances, length);
    }

}
