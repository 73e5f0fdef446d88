package com.draritra.clotho.itom.analytics.common.stats;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.SkewedNoisyTimeSeries;
import com.draritra.clotho.itom.metric.processor.AnomalyScoreCalculator;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BisectionSolver;

/**
 * NOTE: The calculator relies on SkewedNoisyTimeSeries,
 * and only supports integration with AnomalyScoreCalculator.
 */
public class WidthOverridesCalculator {

    /**
     * The center is the midpoint of the bounds, and the standard width is the half-band over the
     * control factor, e.g. bounds 10 and 20 with factor 3 give center 15 and width 5/3 ≈ 1.667.
     */
    public WidthOverridesCalculator(final WidthOverridesCalculatorSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException("Width override calculator settings must not be null.");
        }

        fUpperBound = settings.getUpperBound();
        fUpperTargetTimeSteps = settings.getUpperTargetTimeSteps();
        fLowerBound = settings.getLowerBound();
        fLowerTargetTimeSteps = settings.getLowerTargetTimeSteps();
        fControlFactor = settings.getControlFactor();
        fObservationInterval = settings.getObservationInterval();
        fCriticalLevel = settings.getCriticalLevel();
        fCenter = 0.5 * (fUpperBound + fLowerBound);
        fStdWidth = (fUpperBound - fCenter) / fControlFactor;

        fSolver = new BisectionSolver(ACCURACY);
    }

    /*
     * Used to compute the upper width override when tuning the number of time steps.
     * @param metricValue: The observed value of the metric. It must be greater than fUpperBound.
     */
    public double calcUpperWidthOverride(double metricValue) {
        // The check is strict: a value equal to the upper bound is rejected.
        if (metricValue <= fUpperBound) {
            throw new IllegalArgumentException("Metric value must be greater than upper bound.");
        }
        return getWidthOverride(metricValue, true);
    }

    /*
     * Used to compute the lower width override when tuning the number of time steps.
     * @param metricValue: The observed value of the metric. It must be less than fLowerBound.
     */
    public double calcLowerWidthOverride(double metricValue) {
        // The check is strict: a value equal to the lower bound is rejected.
        if (metricValue >= fLowerBound) {
            throw new IllegalArgumentException("Metric value must be less than lower bound.");
        }
        return getWidthOverride(metricValue, false);
    }

    /*
     * @param value: The observed value of the metric.
     * @param calUpperWidth: true to compute upper width override; false to compute lower width override.
     */
    private double getWidthOverride(final double value, final boolean calUpperWidth) {
        // The root is a width at which the steps needed to pass the critical level equal the
        // target. Only the side being solved varies; the other width stays at 1.0.
        UnivariateFunction function;
        if (calUpperWidth) {
            function = x -> {
                final ITimeSeriesModel model = new SkewedNoisyTimeSeries(0, Long.MAX_VALUE, fCenter, fStdWidth, fStdWidth, 1.0, x, fControlFactor);
                return (double) fUpperTargetTimeSteps - (double) computeTimeStepsToCriticalLevel(model, value, fCriticalLevel);
            };
        } else {
            function = x -> {
                final ITimeSeriesModel model = new SkewedNoisyTimeSeries(0, Long.MAX_VALUE, fCenter, fStdWidth, fStdWidth, x, 1.0, fControlFactor);
                return (double) fLowerTargetTimeSteps - (double) computeTimeStepsToCriticalLevel(model, value, fCriticalLevel);
            };
        }
        // Bisection searches [0.0001, 1000] and is allowed at most MAX_TIME_STEPS evaluations.
        final double widthOverride = fSolver.solve(MAX_TIME_STEPS, function, WIDTH_OVERRIDE_MIN, WIDTH_OVERRIDE_MAX);
        // The function yields whole-number differences of step counts, so the result counts only
        // if some width hits the target count exactly.
        final double value2 = function.value(widthOverride);
        if (Math.abs(value2) > ACCURACY) {
            throw new IllegalArgumentException(String.format("No valid width override exists in the range: [%f, %f]", WIDTH_OVERRIDE_MIN, WIDTH_OVERRIDE_MAX));
        }
        return widthOverride;
    }

    /*
     * @param model A data-generator of its underlying prediction bounds
     * @param value Some metric value - could be new observation, or predicted bound
     * @param alertLevelThreshold critical level
     * @return Number of time steps required to reach alertLevelThreshold
     */
    private int computeTimeStepsToCriticalLevel(final ITimeSeriesModel model, final double value, final double alertLevelThreshold) {
        // Scores the same value at successive times one observation interval apart, starting from
        // the current clock. It returns the first step whose score exceeds the threshold: 0 if the
        // first score already does, and MAX_TIME_STEPS if none does.
        final AnomalyScoreCalculator scoreCalculator = new AnomalyScoreCalculator();
        final long startTime = System.currentTimeMillis();
        for (int timeStep = 0; timeStep < MAX_TIME_STEPS; timeStep++) {
            final long time = startTime + 1000L * fObservationInterval * timeStep;
            final double score = scoreCalculator.computeScore(time, value, model);
            // early stop
            if (score > alertLevelThreshold) {
                return timeStep;
            }
        }
        return MAX_TIME_STEPS;
    }

    static int getMaxTimeSteps() {
        return MAX_TIME_STEPS;
    }

    private double fUpperBound;
    private int fUpperTargetTimeSteps;
    private double fLowerBound;
    private int fLowerTargetTimeSteps;
    private double fControlFactor;
    private int fObservationInterval;
    private int fCriticalLevel;
    private final double fCenter;
    private final double fStdWidth;
    private final BisectionSolver fSolver;

    private static final int MAX_TIME_STEPS = 1000;
    private static final long ORIGIN_TIME_DEFUALT = 0;
    private static final long HORIZON_TIME_DEFAULT = Long.MAX_VALUE;
    private static final double WIDTH_OVERRIDE_DEFAULT = 1;
    private static final double WIDTH_OVERRIDE_MIN = 0.0001;
    private static final double WIDTH_OVERRIDE_MAX = 1000;
    private static final double ACCURACY = 1e-10;


    /**
     * Boxed so that either side can be absent as null.
     */
    public static final class WidthOverrides {
        public WidthOverrides(final Double upperWidth, final Double lowerWidth) {
            fUpperWidth = upperWidth;
            fLowerWidth = lowerWidth;
        }

        public Double getUpperWidthOverride() {
            return fUpperWidth;
        }

        public Double getLowerWidthOverride() {
            return fLowerWidth;
        }

        private final Double fUpperWidth;
        private final Double fLowerWidth;
    }
}
