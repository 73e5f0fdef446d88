/*
 * Holds a validated bound configuration for a metric and turns it into 60-day static noise models.
 * A Builder collects a type, an allowed range for the lower bound and for the upper bound, and
 * optional width overrides. build() runs checkSanity and returns a ModelBoundsAndWidthSpec when
 * either override is set, otherwise a plain ModelBoundsSpec. buildStaticModel reads the outer
 * bounds, the lower range's minimum and the upper range's maximum, and picks a skewed or a
 * centered model. checkBoundsDataSanity compares observed data against those outer bounds.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import java.time.Duration;
import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.logging.Logger;

public class ModelBoundsSpec {

    public static class Builder {
        private String fType;
        private BoundRange fLowerBoundRange;
        private BoundRange fUpperBoundRange;
        private Double fUpperWidthOverride;
        private Double fLowerWidthOverride;

        public Builder setType(String type) {
            fType = type;
            return this;
        }

        /**
         * The lower range must carry a minimum because the static models unbox it as the outer
         * lower bound; its maximum may stay null. A null range throws NullPointerException at
         * getMinValue.
         */
        public Builder setLowerBoundRange(BoundRange lowerBoundRange) {
            if (lowerBoundRange.getMinValue() == null) {
                throw new IllegalArgumentException("The min of the lower bound range cannot be unspecified");
            }
            fLowerBoundRange = lowerBoundRange;
            return this;
        }

        /**
         * Mirror of the lower-range rule: the maximum is required because it becomes the outer
         * upper bound in the static models.
         */
        public Builder setUpperBoundRange(BoundRange upperBoundRange) {
            if (upperBoundRange.getMaxValue() == null) {
                throw new IllegalArgumentException("The max of the upper bound range cannot be unspecified");
            }
            fUpperBoundRange = upperBoundRange;
            return this;
        }

        public Builder setUpperWidthOverride(Double value) {
            fUpperWidthOverride = value;
            return this;
        }

        /**
         * Primitive overload; it autoboxes, so it cannot clear an override. Passing a null literal
         * resolves to the Double overload above.
         */
        public Builder setUpperWidthOverride(double value) {
            fUpperWidthOverride = value;
            return this;
        }

        public Builder setLowerWidthOverride(Double value) {
            fLowerWidthOverride = value;
            return this;
        }

        public Builder setLowerWidthOverride(double value) {
            fLowerWidthOverride = value;
            return this;
        }

        /**
         * Validation happens before any spec object is created, so an invalid builder state throws
         * instead of returning a partial spec.
         */
        public ModelBoundsSpec build() {
            checkSanity();

            if (fUpperWidthOverride != null || fLowerWidthOverride != null) {
                return new ModelBoundsAndWidthSpec(fType, fLowerBoundRange, fUpperBoundRange, fLowerWidthOverride, fUpperWidthOverride);
            }
            else {
                return new ModelBoundsSpec(fType, fLowerBoundRange, fUpperBoundRange);
            }
        }

        /**
         * A missing type throws IllegalStateException, but missing ranges throw
         * IllegalArgumentException, so callers catching only one type miss the other.
         */
        private void checkSanity() {
            if (fType == null) {
                throw new IllegalStateException("ModelBoundsSpec.setType not called");
            } else if (fLowerBoundRange == null) {
                throw new IllegalArgumentException("ModelBoundsSpec.setLowerBoundRange not called");
            } else if (fUpperBoundRange == null) {
                throw new IllegalArgumentException("ModelBoundsSpec.setUpperBoundRange not called");
            }

            Double maxUpperBound = fUpperBoundRange.getMaxValue();
            Double minUpperBound = fUpperBoundRange.getMinValue();
            Double maxLowerBound = fLowerBoundRange.getMaxValue();
            Double minLowerBound = fLowerBoundRange.getMinValue();

            if ((fType.equals("static-centered") || fType.equals("static-skewed")) && !(minLowerBound != null && maxUpperBound != null)) {
                throw new IllegalArgumentException("static models must have both bounds specified");
            }

            // Example: lower range [5, 10] and upper range [8, 20] pass, since 5 <= 20.
            if (minLowerBound != null && maxUpperBound != null && minLowerBound > maxUpperBound) {
                throw new IllegalArgumentException(String.format("ModelBoundsSpec [type=%s]: Lower bound [%f] must be less than or equal to Upper bound [%f]",
                        fType, minLowerBound, maxUpperBound));
            }

            // Zero is rejected along with negatives; only strictly positive widths are accepted.
            if (fLowerWidthOverride != null && fLowerWidthOverride <= 0.0) {
                throw new IllegalArgumentException("Lower Width Override must be positive");
            }

            if (fUpperWidthOverride != null && fUpperWidthOverride <= 0.0) {
                throw new IllegalArgumentException("Upper Width Override must be positive");
            }

            // Example: lower range [5, 12] with upper range [8, 20] throws, because a lower bound
            // of 12 could sit above an upper bound of 8.
            if ((maxLowerBound != null && minUpperBound != null && maxLowerBound > minUpperBound)) {
                throw new IllegalArgumentException(String.format("ModelBoundsSpec [type=%s]: Max lower bound [%f] must be less than or equal to Min Upper bound [%f]",
                        fType, maxLowerBound, minUpperBound));
            }
        }
    }

    /**
     * Allowed positions for one bound, inclusive at both ends; either end may be null. The
     * constructor accepts min == max and checks ordering only when both ends are given.
     */
    public static class BoundRange {
        private Double fMax, fMin;

        public BoundRange(Double min, Double max) {
            if (max != null && min != null && max < min) {
                throw new IllegalArgumentException("Max Bound must be greater than or equal to Min Bound");
            }
            fMax = max;
            fMin = min;
        }

        public Double getMaxValue() {
            return fMax;
        }

        public Double getMinValue() {
            return fMin;
        }
    }


    private final String fType;
    private final BoundRange fLowerBoundRange;
    private final BoundRange fUpperBoundRange;

    ModelBoundsSpec(String type, BoundRange lowerBoundRange, BoundRange upperBoundRange) {
        fType = type;
        fLowerBoundRange = lowerBoundRange;
        fUpperBoundRange = upperBoundRange;
    }

    public String getType() { return fType; }

    public BoundRange getAllowedLowerBoundRange() { return fLowerBoundRange; }

    public BoundRange getAllowedUpperBoundRange() { return fUpperBoundRange; }

    /**
     * The plain spec carries no overrides, so these report null and false; buildStaticSkewedModel
     * passes the null values straight into the model.
     */
    public Double getLowerWidthOverride() { return null; }

    public Double getUpperWidthOverride() { return null; }

    public boolean hasLowerWidthOverride() { return false; }

    public boolean hasUpperWidthOverride() { return false; }

    /**
     * Both classes are required even though only one is used. A median in the metric's data, or
     * any width override, selects the skewed model; otherwise the centered model uses
     * staticCenteredClass.
     */
    public static ItomModelingResults buildStaticModel(ModelBoundsSpec mbs, long originTime, double controlFactor,
                                                       TimeSeriesClass metricClass, TimeSeriesClass staticCenteredClass) {
        if (metricClass == null || staticCenteredClass == null) {
            throw new IllegalArgumentException("Static Model requires TimeSeriesClass");
        }

        Double center = metricClass.getDataAnalysis().getMedian();
        if (center != null || mbs.hasLowerWidthOverride() || mbs.hasUpperWidthOverride()) {
            return buildStaticSkewedModel(mbs, originTime, controlFactor, metricClass, center);
        }
        else {
            return buildStaticCenteredModel(mbs, originTime, controlFactor, staticCenteredClass);
        }
    }

    public static ItomModelingResults buildStaticCenteredModel(ModelBoundsSpec mbs, long originTime,
                                                   double controlFactor, TimeSeriesClass metricClass) {
        final int MODEL_DAYS = 60;

        // Unboxing is safe here because the builder setters reject a null upper max and a null
        // lower min. Example: bounds 0 and 100 with controlFactor 2 give center 50 and stdWidth
        // 25.
        double upperBound = mbs.getAllowedUpperBoundRange().getMaxValue();
        double lowerBound = mbs.getAllowedLowerBoundRange().getMinValue();
        double center = (upperBound + lowerBound) / 2;
        double stdWidth = (upperBound - center) / controlFactor;
        // Sixty days is 5,184,000,000 ms added to originTime.
        long horizonTime = originTime + Duration.ofDays(MODEL_DAYS).toMillis();

        // Mutates the caller's TimeSeriesClass, which is then returned inside the result.
        metricClass.setDataType(TimeSeriesClass.DataType.CENTERED_NOISY);

        ITimeSeriesModel model = new CenteredNoisyTimeSeries(originTime, horizonTime, center, stdWidth, controlFactor);
        return new ItomModelingResults(model, metricClass);
    }

    public static ItomModelingResults buildStaticSkewedModel(ModelBoundsSpec mbs, long originTime,
                                                double controlFactor, TimeSeriesClass metricClass, Double center) {
        double upperBound = mbs.getAllowedUpperBoundRange().getMaxValue();
        double lowerBound = mbs.getAllowedLowerBoundRange().getMinValue();
        // Without a median the center falls back to the midpoint of the outer bounds. With a
        // median, it must lie inside [lower, upper], or the widths below would go negative.
        if (center == null) {
            center = (upperBound + lowerBound) / 2;
        }
        else {
            if (upperBound < center) {
                throw new IllegalArgumentException("Upper bound must be greater than or equal to the center of data.");
            }
            else if (lowerBound > center) {
                throw new IllegalArgumentException("Lower bound must be less than or equal to the center of data.");
            }
        }

        // Example: upper 100, lower 0, median 20 and controlFactor 2 give upperWidth 40 and
        // lowerWidth 10.
        double upperWidth = (upperBound - center) / controlFactor;
        double lowerWidth = (center - lowerBound) / controlFactor;

        final int MODEL_DAYS = 60;
        long horizonTime = originTime + Duration.ofDays(MODEL_DAYS).toMillis();

        // Override values are passed alongside the computed widths; a plain spec supplies null for
        // both.
        ITimeSeriesModel model = new SkewedNoisyTimeSeries(originTime, horizonTime, center, lowerWidth, upperWidth,
                mbs.getLowerWidthOverride(), mbs.getUpperWidthOverride(), controlFactor);

        metricClass.setDataType(TimeSeriesClass.DataType.SKEWED_NOISY);
        return new ItomModelingResults(model, metricClass);
    }

    /**
     * Fails only when the data lies entirely outside [lower min, upper max]; partial overlap
     * passes. Example: data spanning [120, 150] against bounds [0, 100] logs a warning and returns
     * false. An empty array gives min +Infinity and max -Infinity, so it also returns false. The
     * supplier lambda defers formatting until the warning level is enabled.
     */
    public boolean checkBoundsDataSanity(Logger logger, double[] values) {
        DoubleSummaryStatistics stats = Arrays.stream(values).summaryStatistics();
        double minVal = stats.getMin();
        double maxVal = stats.getMax();

        double mbsLb = fLowerBoundRange.getMinValue();
        double mbsUb = fUpperBoundRange.getMaxValue();

        boolean badBounds = minVal > mbsUb || maxVal < mbsLb;
        if (badBounds) {
            logger.warning(() -> String.format("Invalid bounds settings [%s]: Data has [min, max] = [%f, %f], outside of bounds [%f, %f]",
                    getType(), minVal, maxVal, mbsLb, mbsUb));
            return false;
        }
        return true;
    }
}
