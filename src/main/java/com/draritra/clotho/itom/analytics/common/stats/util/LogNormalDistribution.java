/*
 * Models a log-normal distribution shifted right by an offset, giving density, cumulative
 * probability and a clamped z-score, and builds instances from data in three ways.
 * maximumLikelihoodFit and robustFit pass the data to LogStatsCalculator and take its log-space
 * center and variance as mu and variance. momentMatchedFit instead converts the plain sample mean
 * and variance of the raw data. Any value at or below the offset gets zero density, zero
 * probability and the lowest z-score.
 */
package com.draritra.clotho.itom.analytics.common.stats.util;

import org.apache.commons.math3.special.Erf;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/**
 * The LogNormal distribution, for heavy tailed data that is not negative.
 */
public class LogNormalDistribution implements IDistribution
{
    private final double fOffset;
    private final double fMu;
    private final double fVar;
    /**
     * Holds twice the log variance, which appears in the pdf exponent, the pdf normaliser and the
     * erfc argument.
     */
    private final double fTwiceVar;

    public static final double ZSCORE_MAX = 8d; //maximum absolute bounds for LogNormal's Z-Score

    public LogNormalDistribution(double meanLog, double varLog, double offset) {
        fOffset = offset;
        fMu = meanLog;
        fVar = varLog;
        fTwiceVar = 2 * fVar;
    }

    public LogNormalDistribution(double meanLog, double varLog) {
        this(meanLog, varLog, 0.0);
    }

    @Override
    public double pdf(double value)
    {
        if ( value <= fOffset)
        {
            return 0.0;
        }
        double v = value - fOffset;
        double z2 = Math.pow(Math.log(v) - fMu, 2) / fTwiceVar;
        // The normaliser sqrt(2*pi*var)*v is written as sqrt(pi*twiceVar)*v.
        double norm = Math.sqrt(Math.PI*fTwiceVar)*v;
        return Math.exp(-z2) / norm;
    }

    @Override
    public double cdf(double value)
    {
        if ( value <= fOffset)
        {
            return 0.0;
        }
        double offsetValue = value - fOffset;
        // Computes 0.5*erfc(-(ln v - mu)/sqrt(2*var)); when ln v equals mu this is 0.5*erfc(0) =
        // 0.5.
        return 0.5 * Erf.erfc(-(Math.log(offsetValue) - fMu) / Math.sqrt(fTwiceVar));
    }

    @Override
    public double zScore(double value)
    {
        if ( value <= fOffset)
        {
            return -ZSCORE_MAX;
        }
        else
        {
            double zScore = DistributionUtilities.cdfToZ(cdf(value));
            // Clamps to [-8, 8] so extreme tail probabilities cannot yield unbounded z-scores.
            return Math.min(Math.max(zScore, -ZSCORE_MAX), ZSCORE_MAX);
        }
    }



    public double getMu() {
        return fMu;
    }

    public double getSigma() {
        // Sigma is derived from the stored variance on each call.
        return Math.sqrt(fVar);
    }

    public double getOffset() {
        return fOffset;
    }

    @Override
    public String toString()
    {
        return String.format("LogNormal Distribution [offset = %f; mu = %f; var = %f]", fOffset, fMu, fVar);
    }

    public static LogNormalDistribution maximumLikelihoodFit(double[] data, double offset) {
        LogStatsCalculator stats = new LogStatsCalculator();
        stats.fit(data, offset);

        // Here the center is the mean of the logs, so mu is the log-space mean.
        double logMean = stats.getLogCenter();
        double logVar = stats.getLogVar();

        return new LogNormalDistribution(logMean, logVar, offset);
    }

    public static LogNormalDistribution maximumLikelihoodFit(double[] data) {
        return maximumLikelihoodFit(data, 0.0);
    }

    public static LogNormalDistribution robustFit(double[] data, double offset, double percentage) {
        LogStatsCalculator stats = new LogStatsCalculator();
        stats.robustFit(data, offset, percentage);

        // use robust center and variance estimates
        double logMedian = stats.getLogCenter();
        double logVar = stats.getLogVar();

        // Here mu is a robust log-space center rather than a mean.
        return new LogNormalDistribution(logMedian, logVar, offset);
    }

    public static LogNormalDistribution robustFit(double[] data, double offset) {
        return robustFit(data, offset, 90.0);
    }

    public static LogNormalDistribution robustFit(double[] data) {
        return robustFit(data, 0.0, 90.0);
    }

    /**
     * method to fit LogNormal parameters to dataset using LogNormal to Normal moment matching.
     */
    public static LogNormalDistribution momentMatchedFit(double[] data, double offset) {
        SummaryStatistics stats = new SummaryStatistics();
        for (double datum : data) {
            stats.addValue(datum);
        }
        // The offset shifts only the mean; the sample variance is unchanged by a shift.
        double sampleMean = stats.getMean() - offset;
        double sampleVar = stats.getVariance();

        // Example: mean 10 and variance 100 give a ratio of 1, so var = ln 2 ≈ 0.693 and mu =
        // ln(10/√2) ≈ 1.956.
        double mu = Math.log(sampleMean / Math.sqrt(1.0 + sampleVar / (sampleMean * sampleMean)));
        double var = Math.log(1.0 + sampleVar / (sampleMean * sampleMean));

        return new LogNormalDistribution(mu, var, offset);
    }

    public static LogNormalDistribution momentMatchedFit(double[] data) {
        return momentMatchedFit(data, 0.0);
    }
}
