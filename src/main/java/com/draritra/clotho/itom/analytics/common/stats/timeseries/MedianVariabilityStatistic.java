/*
 * Measures relative variability of a window. Each value goes through the cleared weighted
 * calculator, and the running mean and standard deviation are recorded after every step. The
 * result is the median deviation divided by the absolute median mean. The buffers persist and are
 * reused across calls.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

public class MedianVariabilityStatistic extends MedianStatisticBase {
    
    /**
     * Initial capacity of the mean and sigma buffers; they are grown when more data is evaluated.
     */
    private static final int INITIAL_SIZE = 2688;
    
    private double[] fMean = new double[INITIAL_SIZE];
    private double[] fSigma = new double[INITIAL_SIZE];
    
    public MedianVariabilityStatistic(ExponentiallyWeightedMovingStatistics statsCalculator) {
        super(statsCalculator);
    }

    @Override
    public double evaluate(double[] values, int begin, int length) {
    
        Preconditions.checkArgument(values != null && values.length > 0);
        
        fStatsCalculator.clear();
        
        // Capacity grows to the larger of length and 1.6 times the current size: 3000 values
        // against 2688 slots give 4300.
        if (length > fMean.length) {
            int capacity = Math.max(length, (int)(1.6 * fMean.length));
            fMean = new double[capacity];
            fSigma = new double[capacity];
        }

        for (int i = 0; i < length; ++i) {
            fStatsCalculator.addValue(values[begin+i]);
            fMean[i] = fStatsCalculator.getMean();
            fSigma[i] = Math.sqrt(fStatsCalculator.getVariance());
        }

        double ewma_med = calcMedian(fMean, length);
        double sigma_med = calcMedian(fSigma, length);
        
        // A zero median mean yields the median sigma itself; median sigma 5 over median mean -50
        // gives 0.1.
        double denominator = ewma_med == 0.0 ? 1 : Math.abs(ewma_med);
        return sigma_med / denominator;
    }
}
