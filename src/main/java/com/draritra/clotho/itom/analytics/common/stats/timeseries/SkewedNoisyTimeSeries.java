package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Only the center and the bounds spec are stored; the lower and upper widths are recovered from
 * the bounds by dividing by fControlBoundFactor.
 */
public class SkewedNoisyTimeSeries extends TimeSeriesBase implements ITimeSeriesModel, Serializable {
	
	private static final long serialVersionUID = 1L;  

    /**
     * Skewed noisy time series is best thought of as a normal distribution with a constant center whose
     * spread differs below and above the center.  The upper and lower bound ranges in fModelBounds
     * hold the control bounds, and the optional lower and upper width overrides are used to score
     * values that fall beyond those bounds.
     */

    private final double fCenter;

    private final ModelBoundsSpec fModelBounds;

	/**
     * Constructs a skewed noisy time series centered on <code>center</code> (average predicted value) and whose upper
     * and lower control limits are respectively <code>center + controlFactor * upperStd</code> and 
     * <code>center - controlFactor * lowerStd</code>.  These sorts of bounds 
     * can be used to catch gross mistakes on the upside and downside respectively. 
     * A lower or upper standard deviation below 1.0e-10 is replaced by 1.0e-10 times the absolute center value, or 1.0e-10, whichever is larger.
     * 
     * @param originTime when the time series starts
     * @param horizonTime when the time series ends
     * @param center the expected value of the time series - the center of the normal distribution this is based on
     * @param lowerStd the standard deviation of the normal shape for values below the center.  In some metrics, the spread is bigger on the top rather than bottom, 
     * so the standard deviation is not always symmetric.
     * @param upperStd the standard deviation of the normal shape for values above the center
     * @param lwo an optional lower width override used to score values below the lower control limit
     * @param uwo an optional upper width override used to score values above the upper control limit
     * @param controlFactor the number of lowerStd below, and upperStd above center
     */
    public SkewedNoisyTimeSeries(long originTime, long horizonTime, double center, 
    		double lowerStd, double upperStd, Double lwo, Double uwo, double controlFactor) {
        super(originTime, horizonTime);

        Preconditions.checkArgument(lowerStd >= 0.0, "Lower width must be non-negative");
        Preconditions.checkArgument(upperStd >= 0.0, "Upper width must be non-negative");
        // For example, with center 500 and lowerStd 0 the width becomes max(5e-8, 1e-10) = 5e-8,
        // so dividing by the width later stays finite.
        if (lowerStd < MIN_STD_DEV) // Avoid numerical issues with zero lowerWidth or upperWidth
        	lowerStd = Math.max(MIN_STD_DEV * Math.abs(center), MIN_STD_DEV);
        if (upperStd < MIN_STD_DEV) // Avoid numerical issues with zero lowerWidth or upperWidth
            upperStd = Math.max(MIN_STD_DEV * Math.abs(center), MIN_STD_DEV);

        fCenter = center;
        // The base constructor leaves this factor at 0.0, so each constructor sets it here. The
        // width getters, getZScore and toString all divide by it.
        fControlBoundFactor = controlFactor;

        // For example, center 10, lowerStd 2, upperStd 4 and controlFactor 3 give lb 4 and ub 22.
        double lb = center - lowerStd*controlFactor;
        double ub = center + upperStd*controlFactor;
        // Only the minimum of the lower range and the maximum of the upper range are set. These
        // are the control bounds that the getters read back.
        ModelBoundsSpec.BoundRange lowerBoundRange = new ModelBoundsSpec.BoundRange(lb, null);
        ModelBoundsSpec.BoundRange upperBoundRange = new ModelBoundsSpec.BoundRange(null, ub);
        
        fModelBounds = new ModelBoundsSpec.Builder().setType("clipped-noisy")
        		 .setLowerBoundRange(lowerBoundRange).setUpperBoundRange(upperBoundRange)
        		 .setLowerWidthOverride(lwo).setUpperWidthOverride(uwo).build();
    }

    /**
     * The spec is used as given, with no checks or clamping. The getters unbox the lower range
     * minimum and the upper range maximum, so a null there throws NullPointerException.
     */
    public SkewedNoisyTimeSeries(long originTime, long horizonTime, double center, ModelBoundsSpec boundsSpec, double controlFactor) {
    	super(originTime, horizonTime);
    	
    	fCenter = center;
    	fControlBoundFactor = controlFactor;
    	fModelBounds = boundsSpec;
    }
    
    /**
     * Constructs a skewed noisy time series centered on <code>center</code> whose lower and upper control limits are respectively
     * <code>center - controlFactor * lowerWidth</code> and <code>center + controlFactor * upperWidth</code>.  These sorts of bounds 
     * can be used to catch gross mistakes on the upside and downside respectively.
     * 
     * @param originTime when the time series starts
     * @param horizonTime when the time series ends
     * @param center the expected value of the time series
     * @param lowerWidth the standard deviation for values below the center
     * @param upperWidth the standard deviation for values above the center
     * @param controlFactor the number of widths between the center and each control limit
     */
    public SkewedNoisyTimeSeries(long originTime, long horizonTime, double center, double lowerWidth, double upperWidth, double controlFactor) {
        this(originTime, horizonTime, center, lowerWidth, upperWidth, null, null, controlFactor);
    }

    /**
     * Constructs a skewed noisy time series centered on <code>center</code> whose lower and upper control limits are respectively
     * <code>center - 3 * lowerWidth</code> and <code>center + 3 * upperWidth</code>.  These sorts of bounds 
     * can be used to catch gross mistakes on the upside and downside respectively.
     * 
     * @param originTime when the time series starts
     * @param horizonTime when the time series ends
     * @param center the expected value of the time series
     * @param lowerWidth the standard deviation of the lower normal shape for values below the center
     * @param upperWidth the standard deviation of the upper normal shape for values above the center
     */
    public SkewedNoisyTimeSeries(long originTime, long horizonTime, double center, double lowerWidth, double upperWidth) {
        this(originTime, horizonTime, center, lowerWidth, upperWidth, null, null, 3.0);
	}

	double getCenter() {
        return fCenter;
    }

    /**
     * For example, center 10, lower bound 4 and factor 3 give a lower width of 2.
     */
    double getLowerWidth() {
    	return (fCenter - fModelBounds.getAllowedLowerBoundRange().getMinValue()) / fControlBoundFactor;
    }

    double getUpperWidth() {
    	return (fModelBounds.getAllowedUpperBoundRange().getMaxValue() - fCenter) / fControlBoundFactor;
    }

    Double getLowerWidthOverride() {
        return fModelBounds.getLowerWidthOverride();
    }

    Double getUpperWidthOverride() {
        return fModelBounds.getUpperWidthOverride();
    }
    
    /**
     * For the skewed noisy time series, the expected value is independent of the time.
     * 
     * @param time - time since epoch, in ms
     * @return center
     */
    @Override
    public double getExpectedValue(long time) {
        return fCenter;
    }

    @Override
    public double getUpperControlBound(long time) {
    	return fModelBounds.getAllowedUpperBoundRange().getMaxValue();
    }

    @Override
    public double getLowerControlBound(long time) {
    	return fModelBounds.getAllowedLowerBoundRange().getMinValue();
    }

    /**
     * Returns the Z score, which is the distance of the value from the center measured in lower widths
     * (below the center) or upper widths (above the center).  Note that this is asymmetric around the mean.
     * Values beyond a control bound are scored with the matching width override when one is set.
     */
    @Override
    public double getZScore(long time, double value) {
        ModelBoundsSpec.BoundRange upperBoundRange = fModelBounds.getAllowedUpperBoundRange();
        ModelBoundsSpec.BoundRange lowerBoundRange = fModelBounds.getAllowedLowerBoundRange();
        Double minUpperBound = upperBoundRange.getMinValue();
		Double maxLowerBound = lowerBoundRange.getMaxValue();
        double expected = getExpectedValue(time);
        // If the value falls between the center and the floor or ceiling then it scores zero
        if ( (value >= expected && minUpperBound != null && value <= minUpperBound) || 
        		(value <= expected && maxLowerBound != null && value >= maxLowerBound)) {
            return 0.0;
        } else {
            double ub = upperBoundRange.getMaxValue();
			Double uwo = fModelBounds.getUpperWidthOverride();
			// The overrides apply only strictly beyond a bound. At exactly ub, the ordinary
			// scaling below gives controlFactor, so the score is continuous at the bound. For
			// example, ub 22, uwo 5, factor 3 and value 32 give 3 + 2 = 5.
			if (value > ub && uwo != null) {
				// Beyond the upper bound, the excess is measured in units of the upper width override
				double deltaZ = (value - ub) / uwo;
				return fControlBoundFactor + deltaZ;
			}

			double lb = lowerBoundRange.getMinValue();
			Double ulo = fModelBounds.getLowerWidthOverride();
            if (value < lb && ulo != null) {
					// Below the lower bound, the excess is measured in units of the lower width override
					double deltaZ = (lb - value) / ulo;
					// The result is negated so that scores below the center stay negative,
					// matching the ordinary scaling below.
					return -(fControlBoundFactor + deltaZ);
            	}
            
            if (value > fCenter) {
                // For example, center 10, ub 22 and factor 3 give a width of 4, so a value of 18
                // scores 2.
                double uw = (ub - fCenter) / fControlBoundFactor;
                return (value - fCenter) / uw;
            }
            
            // A value equal to the center lands here only when no zero band applies, and it scores
            // 0. For example, lb 4 gives a width of 2, so a value of 6 scores -2.
            double lw = (fCenter - lb) / fControlBoundFactor;
            return (value - fCenter) / lw;
        }
    }

    @Override
    public String toString() {
    	// These widths use the same formulas as getUpperWidth and getLowerWidth.
    	double uw = (fModelBounds.getAllowedUpperBoundRange().getMaxValue() - fCenter) / fControlBoundFactor;
    	double lw = (fCenter - fModelBounds.getAllowedLowerBoundRange().getMinValue()) / fControlBoundFactor;
        return String.format(
                "SkewedNoisyTimeSeries: [origin=%d, horizon=%d, cf=%f, center=%f, lowerWidth=%f, upperWidth=%f]",
                fOrigin,
                fHorizon,
                fControlBoundFactor,
                fCenter,
                lw, 
                uw);
    }

	@Override
	public ModelBoundsSpec getModelBoundsSpec() {
		return fModelBounds;
	}

	@Override
	public String getModelClass() {
		// This is the enum constant name, such as "SKEWED_NOISY", not the description, so renaming
		// the constant changes this string.
		return TimeSeriesClass.DataType.SKEWED_NOISY.toString();
	}
}
