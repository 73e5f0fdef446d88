/*
 * Reduces data to a center and a variance of log(datum - offset) and stores them in two fields
 * that the getters read after fit or robustFit runs. Points whose shifted value is at or below
 * 1e-12 are dropped before taking logs.
 */
package com.draritra.clotho.itom.analytics.common.stats.util;

import com.draritra.clotho.itom.analytics.common.stats.RobustStatisticsEstimator;

import java.util.ArrayList;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

public class LogStatsCalculator
{
    private double logCenter;
    private double logVar;

    /**
     * Lower bound on a shifted value; smaller values would give a non-finite or very negative log.
     */
    private static final double MIN_VALUE = 1e-12;

    public double getLogCenter() {
        return logCenter;
    }

    public double getLogVar() {
        return logVar;
    }

    public void fit(double[] data, double offset) {
        SummaryStatistics stats = new SummaryStatistics();

        for (double datum : data) {
            double x = datum - offset;
            if (x > MIN_VALUE) {
                stats.addValue(Math.log(x));
            }
        }

        this.logCenter = stats.getMean();
        // SummaryStatistics gives the sample variance with an n-1 divisor.
        this.logVar = stats.getVariance();
    }

    public void robustFit(double[] data, double offset, double percentage) {
        // Percentage must lie in [50, 100].
        if ((percentage < 50.0) || (percentage > 100.0)) {
            throw new IllegalArgumentException("Illegal value for percentage - should be in range 50-100");
        }

        ArrayList<Double> logData = new ArrayList<>(data.length);
        for (double datum : data) {
            double x = datum - offset;
            if (x > MIN_VALUE) {
                logData.add(Math.log(x));
            }
        }

        // Below 100 the median and robust standard deviation of RobustStatisticsEstimator are
        // used, squared into a variance.
        if (percentage < 100.0) {
            RobustStatisticsEstimator stats = new RobustStatisticsEstimator(percentage);
            stats.analyzeData(logData.stream().mapToDouble(d -> d).toArray());

            this.logCenter = stats.getMedian();

            // Convert to variance since that is what matches with our code logic
            double rs = stats.getRobustStandardDeviation();
            this.logVar = rs * rs;
        } else {
            // don't use robust statistics framework if fit percentage = 100
            DescriptiveStatistics stats = new DescriptiveStatistics();
            for (double ld : logData) {
                stats.addValue(ld);
            }

            // The center is the median of the logs, taken as the 50th percentile.
            this.logCenter = stats.getPercentile(50.0);

            double r2sum = 0;
            for (double ld: logData) {
                double x = ld - this.logCenter;
                r2sum += x * x;
            }
            // Squared deviations from the median, divided by n-1; for example logs 0, 1, 2 have
            // median 1 and give (1+0+1)/2 = 1.
            this.logVar = r2sum / (logData.size() - 1);
        }
    }
}
