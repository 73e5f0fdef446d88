package com.draritra.clotho.itom.analytics.common.stats.util;

/**
 * Interface for distributions to expose their pdf, cdf, etc.  Any distribution classes should
 * run base methods required for basic functions
 */
public interface IDistribution
{
    double pdf(double value);

    double cdf(double value);

    /**
     * Shown implementations return the normal quantile of cdf(value), clamped to ±ZSCORE_MAX.
     */
    double zScore(double value);
}
