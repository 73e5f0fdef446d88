package com.draritra.clotho.itom.analytics.common.stats.util;

/**
 * The LogLogistic distribution is sometimes referred to as the Fisk distribution.  It has
 * heavier tails than the normal distribution.
 */
public class LogLogisticDistribution implements IDistribution {
    private final double fOffset;
    private final double fAlpha;
    private final double fBeta;
    /**
     * Precomputed pdf factor beta/alpha.
     */
    private final double fBetaHat;

    public static final double ZSCORE_MAX = 8.0; //maximum absolute bounds for LogLogistic's Z-Score

    /**
     * The logistic variance is s²·π²/3, so s = sqrt(var·3/π²) and beta = 1/s. For example, logVar
     * = π²/3 gives scale 1 and beta 1.
     */
    private static final double SCALE_FACTOR = (3.0) / (Math.PI * Math.PI);

    public LogLogisticDistribution(double alpha, double beta, double offset) {
        fOffset = offset;
        fAlpha = alpha;
        fBeta = beta;
        fBetaHat = fBeta / fAlpha;
    }

    public LogLogisticDistribution(double alpha, double beta) {
        this(alpha, beta, 0.0);
    }

    @Override
    public double pdf(double value) {
        // Support starts strictly above the offset.
        if (value <= fOffset) {
            return 0.0;
        }
        double xh = (value - fOffset) / fAlpha;
        // At value = offset + alpha, xh = 1 and r = 2, so the pdf is beta/(4·alpha).
        double r = 1 + Math.pow(xh, fBeta);
        return fBetaHat * Math.pow(xh, fBeta - 1) / (r * r);
    }

    @Override
    public double cdf(double value) {
        if (value <= fOffset) {
            return 0.0;
        } else {
            double xh = (value - fOffset) / fAlpha;
            // This equals xh^β/(1+xh^β). At xh = 1 the cdf is 0.5; it tends to 0 as xh→0 and to 1
            // as xh grows.
            return 1 / (1 + Math.pow(xh, -fBeta));
        }
    }

    @Override
    public double zScore(double value) {
        if (value <= fOffset) {
            // At or below the offset the score is pinned to the lower bound instead of negative
            // infinity.
            return -ZSCORE_MAX;
        } else {
            double zScore = DistributionUtilities.cdfToZ(cdf(value));
            // The tail approximation can exceed ±8, so the result is clamped.
            return Math.min(Math.max(zScore, -ZSCORE_MAX), ZSCORE_MAX);
        }
    }

    public double getAlpha() {
        return fAlpha;
    }

    public double getBeta() {
        return fBeta;
    }

    public double getOffset() {
        return fOffset;
    }

    @Override
    public String toString() {
        return String.format("LogLogistic Distribution [offset = %f; alpha = %f; beta = %f]",
                fOffset, fAlpha, fBeta);
    }

    /**
     * Points with data - offset ≤ 1e-12 are dropped before the log transform.
     */
    public static LogLogisticDistribution fit(double[] data, double offset) {
        // The parameters alpha and beta can be found approximately using a log transform
        // Then, alpha is the exponential of the center (mean) of the log
        // and beta is the inverse of the scaled standard deviation of the log

        LogStatsCalculator stats = new LogStatsCalculator();
        stats.fit(data, offset);

        double logMean = stats.getLogCenter();
        double logVar = stats.getLogVar();

        // A log variance of 0 (all kept values equal) gives scale 0 and beta = Infinity.
        final double scale = Math.sqrt(logVar * SCALE_FACTOR);

        //getting alpha and beta back
        double alpha = Math.exp(logMean);
        double beta = 1 / scale;

        return new LogLogisticDistribution(alpha, beta, offset);
    }

    public static LogLogisticDistribution fit(double[] data) {
        return fit(data, 0.0);
    }

    public static LogLogisticDistribution robustFit(double[] data, double offset, double percentage) {
        // The parameters alpha and beta can be found approximately using a log transform
        // Then, alpha is the exponential of the center (median) of the log
        // and beta is the inverse of the scaled standard deviation of the log

        LogStatsCalculator stats = new LogStatsCalculator();
        stats.robustFit(data, offset, percentage);

        // use robust center and variance estimates
        double logMedian = stats.getLogCenter();
        double logVar = stats.getLogVar();

        final double scale = Math.sqrt(logVar * SCALE_FACTOR);

        // Getting alpha and beta back
        double alpha = Math.exp(logMedian);
        double beta = 1 / scale;

        return new LogLogisticDistribution(alpha, beta, offset);
    }

    public static LogLogisticDistribution robustFit(double[] data, double offset) {
        // Defaults to 90 percent; LogStatsCalculator accepts 50 to 100.
        return robustFit(data, offset, 90.0);
    }

    public static LogLogisticDistribution robustFit(double[] data) {
        return robustFit(data, 0.0, 90.0);
    }
}
