package com.draritra.clotho.itom.analytics.common.stats.normality;

public class HistogramAnalysis {
    private static final double EXP_NEGATIVE_10 = Math.exp(-10);

    private final double fTailedness;
    private final double fSymmetry;

    /**
     * At least two bins are needed, because length 1 gives centerBin - 1 = -1 and throws. With an
     * even length the two center bins straddle the midpoint; for example, 8 bins uses indices 3
     * and 4.
     */
    public HistogramAnalysis(double[] normalizedHistogramHeights) {
        int centerBin = normalizedHistogramHeights.length / 2;
        double heightAboveCenter = normalizedHistogramHeights[centerBin];
        double heightBelowCenter = normalizedHistogramHeights[centerBin - 1];

        fTailedness = heightAboveCenter + heightBelowCenter;
        // The result is positive when the upper center bin is taller. Clamping keeps an empty bin
        // finite instead of giving log(0) = -infinity.
        fSymmetry = logFloor(heightAboveCenter) - logFloor(heightBelowCenter);
    }

    /**
     * The sum of the two center bin heights of the normalized histogram.
     */
    public double tailedness() {
        return fTailedness;
    }

    /**
     * A measure of how symmetric the distribution is. It is the difference of the log of the two center bin heights.
     * A perfectly symmetric distribution has symmetry == 0.0.
     */
    public double symmetry() {
        return fSymmetry;
    }

    private static double logFloor(double value) {
        //Values below e^-10 are clamped to a log of -10
        return value < EXP_NEGATIVE_10 ? -10 :  Math.log(value);
    }
}
