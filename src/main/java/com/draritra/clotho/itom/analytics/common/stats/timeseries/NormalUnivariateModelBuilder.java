package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;
import com.draritra.clotho.itom.analytics.common.stats.RobustStatisticsEstimator;

import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/**
 * Builds a time-constant model whose center and width come from either robust statistics or plain
 * mean and standard deviation. The horizon of the model is at least 60 days past the last training
 * time.
 */
public class NormalUnivariateModelBuilder implements IModelBuilder {

    private static final Logger fLog = Logger.getLogger(NormalUnivariateModelBuilder.class.getName());

    /*** CLASS CONSTANTS ***/
    private static final int    MINIMUM_DAYS_TO_HORIZON = 60;
    private static final double STD_DEV_EPSILON         = 1.0e-8;

    /*** DATA MEMBERS ***/
    private final double                  fControlFactor;
    private final int                     fTrainingDataFrequency;
    private final int                     fExpectedObservationFrequency;

    private final RobustStatisticsEstimator    fRobustStatistics;

    private final ModelBoundsSpec         fModelBoundsSpec;

    /**
     * Builder for configuring NormalUnivariateModelBuilder
     */
    public static class Builder {
        /**
         * A robust central percentage of 100 or more disables the robust estimator, as handled in
         * the constructor.
         */
        private double fControlFactor = 3.0; // Number of std devs for control
        private double fRobustCentralPercentage = 90;
        private int    fTrainingFrequency = 1; // default training frequency is one observation per bin
        private int    fObservationFrequency = 1;  // default to one observation per bin
        private ModelBoundsSpec fModelBoundsSpec = null;

        public Builder setControlFactor(double controlFactor) {
            this.fControlFactor = controlFactor;
            return this;
        }

        public Builder setRobustCentralPercentage(double robustCentralPercentage) {
            this.fRobustCentralPercentage = robustCentralPercentage;
            return this;
        }

        public Builder setTrainingFrequency(int trainingFrequency) {
            this.fTrainingFrequency = trainingFrequency;
            return this;
        }

        public Builder setObservationFrequency(int observationFrequency) {
            this.fObservationFrequency = observationFrequency;
            return this;
        }

        public Builder setModelBoundsSpec(ModelBoundsSpec modelBoundsSpec) {
            fModelBoundsSpec = modelBoundsSpec;
            return this;
        }

        public NormalUnivariateModelBuilder build() {
            // Both frequencies must be positive because buildModel takes the square root of their
            // ratio.
            if (fTrainingFrequency <= 0 || fObservationFrequency <= 0) {
                throw new IllegalArgumentException("Training and Observation Frequencies must be positive");
            }

            return new NormalUnivariateModelBuilder(this);
        }
    }

    /**
     * Private constructor for builder pattern
     */
    private NormalUnivariateModelBuilder(Builder builder) {
        fControlFactor = builder.fControlFactor;
        fTrainingDataFrequency = builder.fTrainingFrequency;
        fExpectedObservationFrequency = builder.fObservationFrequency;
        // Below 100 percent, the median and robust deviation are used. Otherwise the plain mean,
        // sample standard deviation and minimum are used.
        fRobustStatistics = (builder.fRobustCentralPercentage < 100.0) ?
                new RobustStatisticsEstimator(builder.fRobustCentralPercentage)
             : null;
        fModelBoundsSpec = builder.fModelBoundsSpec;
    }

    @Override
    public int getTrainingFrequency() {
        return fTrainingDataFrequency;
    }

    @Override
    public int getExpectedObservationFrequency() {
        return fExpectedObservationFrequency;
    }

    @Override
    public ITimeSeriesModel buildModel(long[] times, double[] values) {
        // Times must be non-empty and in order, because the first and last entries set the origin
        // and horizon. Null is returned for near-constant data, where width < 1e-8 * max(1,
        // |center|). For example, with center 1000, any width below 1e-5 counts as constant.
        Preconditions.checkArgument(times.length == values.length, "times and values must have the same length");

        double center;
        double width;
        double minval;

        // Set summary statistics
        if (fRobustStatistics != null) {
            fRobustStatistics.analyzeData(values);
            center = fRobustStatistics.getMedian();
            width = fRobustStatistics.getRobustStandardDeviation();
            minval = fRobustStatistics.getMinValue();
        } else {
            SummaryStatistics stats = new SummaryStatistics();
            for (double v : values) {
                stats.addValue(v);
            }
            center = stats.getMean();
            width = stats.getStandardDeviation();
            minval = stats.getMin();
        }

        // Detect constant data - skip model build because the bands would be 0
        if (width < (STD_DEV_EPSILON * Math.max(1.0, Math.abs(center)))) {
            // TODO: should change this to a constant model to maintain data contract
            // TODO: of always getting a model back
            return null;
        }

        // Scale by frequency ratio
        if (fTrainingDataFrequency != fExpectedObservationFrequency) {
            // The width is scaled by sqrt(training / observation). For example, training 4 and
            // observation 1 doubles the width, while training 1 and observation 4 halves it.
            width *= Math.sqrt((double)fTrainingDataFrequency / (double)fExpectedObservationFrequency);
        }

        // Set time bounds
        long lastTrainingTime = times[times.length-1];
        // The horizon is the last training time plus the longer of the training span and 60 days.
        // For example, 10 days of data gives last + 60 days, and 90 days of data gives last + 90
        // days.
        long trainingPeriod = times[times.length-1] - times[0];
        long minPeriod = TimeUnit.DAYS.toMillis(MINIMUM_DAYS_TO_HORIZON);
        long validPeriod = Math.max(minPeriod, trainingPeriod);
        long originTime = times[0];
        long horizonTime = lastTrainingTime + validPeriod;

        // Create the bounded model, if a bounds spec is set
        ITimeSeriesModel boundedModel = createBoundedModel(originTime, horizonTime, center, width);

        // Return bounded model if created
        if (boundedModel != null) {
            // A bounds spec takes precedence. When it applies, minval plays no part in choosing
            // the model.
            return boundedModel;
        }

        // Use a clipped model when the data has no negative values
        if (minval < 0.0) {
            // Any negative training value selects the unclipped normal model. Otherwise the
            // positive-clipped model is used.
            return new NormalUnivariateTimeSeries(originTime, horizonTime, center, width, fControlFactor);
        } else {
            return new PositiveClippedNoisyTimeSeries(originTime, horizonTime, center, width, fControlFactor);
        }
    }

    /**
     * Creates a ITimeSeriesModel with bounds control if valid
     * @param originTime
     * @param horizonTime
     * @param center
     * @param width
     * @returns ITimeSeriesModel with bounds if valid, null if there is no ModelBoundsSpec or it is invalid
     */
    ITimeSeriesModel createBoundedModel(long originTime, long horizonTime, double center, double width) {
        // Create the model with that spec
        ITimeSeriesModel boundedModel = null;
        // Returns null when there is no spec. The caller then falls back to the unbounded models.
        if (fModelBoundsSpec != null) {
            // set bounds, if any
            ModelBoundsSpec.BoundRange lowerBoundRange = fModelBoundsSpec.getAllowedLowerBoundRange();
            ModelBoundsSpec.BoundRange upperBoundRange = fModelBoundsSpec.getAllowedUpperBoundRange();

            // A null limit means that side is unconstrained.
            Double maxUpperBound = upperBoundRange.getMaxValue();
            Double minLowerBound = lowerBoundRange.getMinValue();

            if ((maxUpperBound != null && center > maxUpperBound) || (minLowerBound != null && center < minLowerBound)) {
                // The supplier form means the message is only formatted when a warning is actually
                // logged.
                fLog.warning(() -> String.format("Invalid bounds settings [%s]: Data has center = %f, outside of bounds [%f, %f]",
                        fModelBoundsSpec.getType(), center, minLowerBound, maxUpperBound));
                return null;
            }

            // Compute raw control bounds
            double modelUpperBound = center + fControlFactor * width;
            double modelLowerBound = center - fControlFactor * width;

            // Compute actual bounds by taking min with max upper bound and max with min lower bound
            double ub = maxUpperBound == null ? modelUpperBound : Math.min(maxUpperBound, modelUpperBound);
            double lb = minLowerBound == null ? modelLowerBound : Math.max(minLowerBound, modelLowerBound);

            // Now modify bound limits so that both bounds are within spec
            Double minUpperBound = upperBoundRange.getMinValue();
            Double maxLowerBound = lowerBoundRange.getMaxValue();
            // This runs after the clamp above, so if the two conflict, the range's minimum upper
            // and maximum lower win. For example, a minimum upper of 90 lifts ub to 90.
            ub = minUpperBound == null ? ub : Math.max(minUpperBound, ub);
            lb = maxLowerBound == null ? lb : Math.min(maxLowerBound, lb);

            // Create the modified bound ranges
            ModelBoundsSpec.BoundRange lbr = new ModelBoundsSpec.BoundRange(lb, maxLowerBound);
            ModelBoundsSpec.BoundRange ubr = new ModelBoundsSpec.BoundRange(minUpperBound, ub);

            // Reuse the existing overrides
            Double lowerWidthOverride = fModelBoundsSpec.getLowerWidthOverride();
            Double upperWidthOverride = fModelBoundsSpec.getUpperWidthOverride();

            // Make new bound spec with actual bounds computed from controls
            ModelBoundsSpec mbs = new ModelBoundsSpec.Builder()
                .setType(fModelBoundsSpec.getType())
                .setUpperBoundRange(ubr)
                .setLowerBoundRange(lbr)
                .setLowerWidthOverride(lowerWidthOverride)
                .setUpperWidthOverride(upperWidthOverride)
                .build()
                ;
            // Width is not passed here. The skewed model sees it only through the bounds in mbs.
            boundedModel = new SkewedNoisyTimeSeries(originTime, horizonTime, center, mbs, fControlFactor);
        }

        return boundedModel;
    }

}
