/*
 * Computes summary statistics of a sample, including a robust standard deviation taken from the
 * spread between two percentiles that enclose the chosen central percentage. A caller sets the
 * central percentage at construction, calls analyzeData, and then reads the getters. The getters
 * return the values of the most recent call, and 0.0 before any call.
 */
package com.draritra.clotho.itom.analytics.common.stats;

import com.google.common.base.Preconditions;

import org.apache.commons.math3.special.Erf;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class RobustStatisticsEstimator {

    //assume 90 percent central percentage and 90 percent consistency constant
    private static final double TWO_ROOT_TWO = 2 * Math.sqrt(2);
    /**
     * For a normal distribution the central fraction p spans 2·√2·erfInv(p) standard deviations,
     * so dividing the inter-percentile range by this constant estimates the standard deviation;
     * for p = 0.90 it is about 3.29.
     */
    private static final double DEFAULT_NORMAL_CONSISTENCY_CONSTANT =
            TWO_ROOT_TWO * Erf.erfInv(0.90);

    final double fCentralPercentage;
    final double fNormalConsistencyConstant;

    //statistics derived from the DescriptiveStatistics class in commons.math3
    private double fRobustStandardDeviation;
    private double fSampleStandardDeviation;
    private double fMedian;
    private double fSampleMean;
    private double fRange;
    private double fLowerPercentile;
    private double fUpperPercentile;
    private double fInterPercentileRange;
    private double fMaxValue;
    private double fMinValue;

    public RobustStatisticsEstimator(double centralPercentage) {
        Preconditions.checkArgument(centralPercentage >= 50 && centralPercentage <= 100);
        fCentralPercentage = centralPercentage;
        // Reuses the precomputed constant, which equals the general formula at 90.
        if (centralPercentage == 90.0){
            fNormalConsistencyConstant = DEFAULT_NORMAL_CONSISTENCY_CONSTANT;
        } else {
            fNormalConsistencyConstant =
                    TWO_ROOT_TWO * Erf.erfInv(fCentralPercentage/100);
        }
    }

    /**
     * Default values correspond to 90 percent CP
     */
    public RobustStatisticsEstimator() {
        fCentralPercentage = 90.0;
        fNormalConsistencyConstant = DEFAULT_NORMAL_CONSISTENCY_CONSTANT;
    }

    /**
     * Needs at least two values, and every field is overwritten on each call.
     */
    public void analyzeData(double[] values) {
        Preconditions.checkArgument(values != null && values.length > 1);

        DescriptiveStatistics stats = new DescriptiveStatistics(values);

        // With the default 90, pLower is 5 and pUpper is 95, so the range covers the middle 90
        // percent of the sample.
        double pLower = (100.0 - fCentralPercentage) / 2.0 ;
        fLowerPercentile = stats.getPercentile(pLower);
        double pUpper = 100.0 - pLower;
        fUpperPercentile = stats.getPercentile(pUpper);
        fInterPercentileRange = fUpperPercentile - fLowerPercentile;
        fRobustStandardDeviation = fInterPercentileRange / fNormalConsistencyConstant;


        fMaxValue = stats.getMax();
        fMinValue = stats.getMin();
        fRange = fMaxValue - fMinValue;

        fMedian = stats.getPercentile(50.0);
        // The sample standard deviation of DescriptiveStatistics uses the n-1 divisor, unlike the
        // robust estimate above.
        fSampleStandardDeviation = stats.getStandardDeviation();
        fSampleMean = stats.getMean();


    }

    public double getRobustStandardDeviation() {
        return fRobustStandardDeviation;
    }

    public double getSampleStandardDeviation() {
        return fSampleStandardDeviation;
    }

    public double getMedian() {
        return fMedian;
    }

    public double getSampleMean() {
        return fSampleMean;
    }

    public double getRange() {
        return fRange;
    }

    public double getLowerPercentile() {
        return fLowerPercentile;
    }

    public double getUpperPercentile() {
        return fUpperPercentile;
    }

    public double getInterPercentileRange() {
        return fInterPercentileRange;
    }

    public double getMaxValue() {
        return fMaxValue;
    }

    public double getMinValue() {
        return fMinValue;
    }

    public double getCentralPercentage() {
        return fCentralPercentage;
    }
}
