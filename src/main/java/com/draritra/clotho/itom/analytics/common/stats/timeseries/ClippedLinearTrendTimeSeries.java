/*
 * Wraps a linear trend model so that its expectation, control bounds and z scores keep to the
 * limits of a ModelBoundsSpec. getExpectedValue clamps the inherited trend value, and both
 * control-bound methods and getZScore reach that clamped value through the overridden method, so
 * every result reflects the clamp. getZScore gives a zero score between the expectation and the
 * optional inner bounds. Beyond the outer limits it grows from the control factor at a rate set by
 * an optional width override.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelBoundsSpec.BoundRange;

/**
 * This class represents a linear trend (first order polynomial) time series
 * model.
 * 
 */
public class ClippedLinearTrendTimeSeries extends LinearTrendTimeSeries {


    /** Clipped series model bounds specification */
    private final ModelBoundsSpec fModelBoundsSpec;
    
    
    /**
     * Constructor
     * 
     * @param originTime time interval for this model
     * @param horizonTime horizon interval (exclusive) for this model
     * @param trend function describing the signal component
     * @param resStd standard deviation of residuals around trend
     * @param controlFactor factor to adjust the z score for dynamic thresholding
     * @param mbs model bounds specification
     */
    public ClippedLinearTrendTimeSeries(long originTime, long horizonTime, SerialLinearFunction trend,
            double resStd, double controlFactor, ModelBoundsSpec mbs) {
        
        super(originTime, horizonTime, trend, resStd, controlFactor);
        fModelBoundsSpec = mbs;
    }

    /**
     * Clamps the trend into the range from the lower range minimum to the upper range maximum. A
     * trend of 20 with maximum 15 gives 15, and -3 with minimum 0 gives 0. Both limits are read
     * here as always present.
     */
    @Override
    public double getExpectedValue(long time) {
        
        double e = super.getExpectedValue(time);
        double maxUpperBound = fModelBoundsSpec.getAllowedUpperBoundRange().getMaxValue();
        double minLowerBound = fModelBoundsSpec.getAllowedLowerBoundRange().getMinValue();

        return Math.min(maxUpperBound, Math.max(minLowerBound, e));
    }

    /**
     * Takes the clamped expectation plus factor times residual deviation, caps it at the upper
     * maximum, then raises it to the optional upper minimum. The raise comes last, so it wins if
     * the two conflict. For example, expectation 10, factor 3, deviation 2 and maximum 15 give 16,
     * which is capped to 15.
     */
    @Override
    public double getUpperControlBound(final long time) {
    
        final double upperBound = getExpectedValue(time) +
                fControlBoundFactor * fResidualStdDev;

        final BoundRange upperBoundRange = 
                fModelBoundsSpec.getAllowedUpperBoundRange();
        
        final double cappedUpperBound = Math.min(upperBound, 
                upperBoundRange.getMaxValue());
        
        final Double minUpperBound = upperBoundRange.getMinValue();
        return minUpperBound == null ? cappedUpperBound : 
            Math.max(cappedUpperBound, minUpperBound);
    }

    /**
     * Mirrors the upper bound: expectation minus factor times deviation, floored at the lower
     * minimum, then lowered to the optional lower maximum, which wins if they conflict.
     */
    @Override
    public double getLowerControlBound(final long time) {
        
        final double lowerBound = getExpectedValue(time) -
                fControlBoundFactor * fResidualStdDev;

        final BoundRange lowerBoundRange = 
                fModelBoundsSpec.getAllowedLowerBoundRange();

        final double flooredLowerBound = Math.max(lowerBound, 
                lowerBoundRange.getMinValue());

        final Double maxLowerBound = lowerBoundRange.getMaxValue(); 

        return maxLowerBound == null ? flooredLowerBound : 
                Math.min(flooredLowerBound, maxLowerBound);
    }

    @Override
    public double getZScore(final long time, final double value) {

        final BoundRange upperBoundRange = 
                fModelBoundsSpec.getAllowedUpperBoundRange();
        final BoundRange lowerBoundRange = 
                fModelBoundsSpec.getAllowedLowerBoundRange();

        final Double minUpperBound = upperBoundRange.getMinValue();
        final Double maxLowerBound = lowerBoundRange.getMaxValue();

        final double e = getExpectedValue(time);
        // Values from the expectation up to an optional upper minimum score 0; with expectation 10
        // and minimum 12, value 11 scores 0.
        if (value >= e && minUpperBound != null && value <= minUpperBound) {
            return 0.0;
        }

        if (value <= e && maxLowerBound != null && value >= maxLowerBound) {
            return 0.0;
        }
        
        final double ub = upperBoundRange.getMaxValue();
        // Above the upper maximum the score starts at the control factor and adds the excess over
        // the capped control bound in units of the width. With factor 3, deviation 2, no override,
        // expectation 10 and maximum 15, value 19 gives 3 + (19 - 15) / 2 = 5.
        if (value > ub) {
            
            final Double override = fModelBoundsSpec.getUpperWidthOverride();
            final double width = 
                    override != null ? override : fResidualStdDev;

            // Cap the upper control bound at Ub
            final double ucb = Math.min(ub, getUpperControlBound(time));
            final double deltaZ = (value - ucb) / width;

            return fControlBoundFactor + deltaZ;
        }

        final double lb = lowerBoundRange.getMinValue();
        // Below the lower minimum the rule is mirrored and negated, so with a positive width the
        // score stays under minus the control factor.
        if (value < lb) {
            
            final Double override = fModelBoundsSpec.getLowerWidthOverride();
            final double width =
                    override != null ? override : fResidualStdDev;

            final double lcb = Math.max(lb, getLowerControlBound(time));
            final double deltaZ = (lcb - value) / width;

            return -(fControlBoundFactor + deltaZ);
        }

        // Inside the outer limits this is the plain residual over deviation, measured from the
        // clamped expectation.
        return (value - getExpectedValue(time)) / fResidualStdDev;
    }

    @Override
    public String toString() {
        
        // Reports the second coefficient as slope only when exactly two exist, and prints absent
        // width overrides as 0.
        final double[] coefficients = fTrendComponent.getCoefficients();
        final double slope = coefficients.length == 2 ? coefficients[1] : 0;
        
        final double uw = fModelBoundsSpec.hasUpperWidthOverride() ?
                fModelBoundsSpec.getUpperWidthOverride() : 0;
        final double lw = fModelBoundsSpec.hasLowerWidthOverride() ?
                fModelBoundsSpec.getLowerWidthOverride() : 0;
                
        return String.format(
                "ClippedLinearTrendTimeSeries: [origin=%d, horizon=%d, cf=%f, stddev=%f, c0=%f, c1=%f, " +
                        "lb=%f, ub=%f, lw=%f, uw=%f]",
                fOrigin, fHorizon, fControlBoundFactor, fResidualStdDev, coefficients[0], slope, 
                fModelBoundsSpec.getAllowedLowerBoundRange().getMinValue(),
                fModelBoundsSpec.getAllowedUpperBoundRange().getMaxValue(), lw, uw);
    }
    
    
    @Override
    public ModelBoundsSpec getModelBoundsSpec() {
        return fModelBoundsSpec;
    }

}
