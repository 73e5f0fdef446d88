/*
 * Wraps a seasonal-plus-trend model in the same clipping scheme as ClippedLinearTrendTimeSeries.
 * The inherited expectation is clamped to the bounds spec, and the control bounds are built around
 * that clamped value. Z scores get a zero band near the expectation and, beyond the outer limits,
 * growth anchored at the control factor. The bounds spec is kept as given and returned by
 * getModelBoundsSpec.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import java.io.Serializable;

import org.apache.commons.math3.analysis.UnivariateFunction;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelBoundsSpec.BoundRange;

/** 
 * This class represents a seasonal trend time series model.
 *
 */
public class ClippedSeasonalTrendTimeSeries extends SeasonalTrendTimeSeries 
                                            implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Clipped series model bounds specification */
    private final ModelBoundsSpec fModelBoundsSpec;
    
    
    /**
     * Constructor
     * 
     * @param originTime time interval for this model
     * @param horizonTime horizon interval (exclusive) for this model
     * @param seasonal spline describing the seasonal (periodic) component
     * @param trend function describing the trend component
     * @param resStd standard deviation of residuals around model
     * @param controlFactor factor to adjust the z score for dynamic thresholding
     * @param isWeekly if true, match the weekly period of the trend data;
     * otherwise, match the daily period
     * @param boundsSpec model bounds specification
     */
    public ClippedSeasonalTrendTimeSeries(long originTime, long horizonTime,
            SerialPolynomialSpline seasonal, UnivariateFunction trend,
            double resStd, double controlFactor, boolean isWeekly, ModelBoundsSpec boundsSpec) {
        
        // The seasonal spline, trend and weekly flag are handled by the parent; this class adds
        // only the bounds spec.
        super(originTime, horizonTime, seasonal, trend, resStd, controlFactor, 
                isWeekly);
        fModelBoundsSpec = boundsSpec;
    }

    /**
     * Clamps the parent's value to the range from the lower minimum to the upper maximum. With
     * limits 0 and 100, a value of 120 gives 100 and one of 40 is unchanged.
     */
    @Override
    public double getExpectedValue(long time) {
        
        double e = super.getExpectedValue(time);
        double maxUpperBound = fModelBoundsSpec.getAllowedUpperBoundRange().getMaxValue();
        double minLowerBound = fModelBoundsSpec.getAllowedLowerBoundRange().getMinValue();

        return Math.min(maxUpperBound, Math.max(minLowerBound, e));
    }

    /**
     * Clamped expectation plus factor times deviation, capped at the upper maximum, then lifted to
     * the optional upper minimum, which is applied last and so wins. With expectation 40, factor
     * 2, deviation 5, maximum 100 and minimum 60, the value 50 is lifted to 60.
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
     * Mirrors the upper bound: floored at the lower minimum, then lowered to the optional lower
     * maximum, which is applied last.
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
    public double getZScore(long time, double value) {

        final BoundRange upperBoundRange = 
                fModelBoundsSpec.getAllowedUpperBoundRange();
        final BoundRange lowerBoundRange = 
                fModelBoundsSpec.getAllowedLowerBoundRange();

        final Double minUpperBound = upperBoundRange.getMinValue();
        final Double maxLowerBound = lowerBoundRange.getMaxValue();

        final double e = getExpectedValue(time);
        // Zero band: with expectation 40 and upper minimum 60, any value from 40 to 60 scores 0.
        // The next check does the same downward to the lower maximum.
        if (value >= e && minUpperBound != null && value <= minUpperBound) {
            return 0.0;
        }

        if (value <= e && maxLowerBound != null && value >= maxLowerBound) {
            return 0.0;
        }
        
        final double ub = upperBoundRange.getMaxValue();
        // Above the upper maximum the score is the control factor plus the excess over the capped
        // upper control bound, divided by the width (the override when set). With factor 2,
        // deviation 5, expectation 90, maximum 100 and value 110, the bound is min(100, 100) = 100
        // and the score is 2 + 10 / 5 = 4.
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
        // Below the lower minimum the same rule applies downward and the result is negated.
        if (value < lb) {
            
            final Double override = fModelBoundsSpec.getLowerWidthOverride();
            final double width =
                    override != null ? override : fResidualStdDev;

            final double lcb = Math.max(lb, getLowerControlBound(time));
            final double deltaZ = (lcb - value) / width;

            return -(fControlBoundFactor + deltaZ);
        }

        // Otherwise this is the ordinary residual z score against the clamped expectation.
        return (value - getExpectedValue(time)) / fResidualStdDev;
    }

    @Override
    public String toString() {

        // Absent width overrides print as 0; unlike the linear variant, no trend coefficients are
        // shown.
        final double uw = fModelBoundsSpec.hasUpperWidthOverride() ?
                fModelBoundsSpec.getUpperWidthOverride() : 0;
        final double lw = fModelBoundsSpec.hasLowerWidthOverride() ?
                fModelBoundsSpec.getLowerWidthOverride() : 0;

        return String.format(
                "ClippedSeasonalTrendTimeSeries: [origin=%d, horizon=%d, cf=%f, stddev=%f, " +
                        "lb=%f, ub=%f, lw=%f, uw=%f]",
                fOrigin, fHorizon, fControlBoundFactor, fResidualStdDev, 
                fModelBoundsSpec.getAllowedLowerBoundRange().getMinValue(),
                fModelBoundsSpec.getAllowedUpperBoundRange().getMaxValue(), lw, uw);
    }
    
    
    @Override
    public ModelBoundsSpec getModelBoundsSpec() {
        return fModelBoundsSpec;
    }
}
