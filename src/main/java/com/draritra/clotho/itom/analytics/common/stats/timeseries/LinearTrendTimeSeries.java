package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * The expected value is the linear trend evaluated at hours since origin. The control bounds are
 * that value plus or minus the control factor times the residual deviation.
 */
public class LinearTrendTimeSeries extends TimeSeriesBase implements ITimeSeriesModel, IHaveResStdDev, Serializable {

	private static final long serialVersionUID = 1L;
	
	protected final SerialLinearFunction fTrendComponent;
	protected double fResidualStdDev; // May get reset by outlier processing or other mechanism
	protected final boolean fIsPositive; // Flag indicating if the metric is non-negative

	/**
	 * Construct a linear trend time series
	 * 
	 * @param originTime the time of origin for the linear trend
	 * @param horizonTime the time that bounds the model validity (beyond which default behavior is unknown)
	 * @param trend the actual trend of the time series
	 * @param resStd the standard deviation of the residuals from the trend
	 * @param controlBoundFactor a measure used to compute bounds
	 * @param isPositive Indicates if the underlying observed metric is non-negative (used to set lower bound)
	 */
	public LinearTrendTimeSeries(final long originTime, final long horizonTime, final SerialLinearFunction trend,
			double resStd, final double controlBoundFactor, boolean isPositive) {
		super(originTime, horizonTime);
		Preconditions.checkArgument(resStd >= 0, "Standard Deviation must be non-negative");
		// The 1e-10 floor keeps getZScore finite when the residuals are all zero.
		final double minStd = 1.0e-10;
		resStd = Math.max(resStd, minStd); // Don't let standard deviation be too small
		fTrendComponent = trend;
		fResidualStdDev = resStd;
		setControlBoundFactor(controlBoundFactor);
		fIsPositive = isPositive;
	}
	
	/**
	 * Construct a linear trend time series for a metric not known to be non-negative.
	 * 
	 * @param originTime the time of origin for the linear trend
	 * @param horizonTime the time that bounds the model validity (beyond which default behavior is unknown)
	 * @param trend the actual trend of the time series
	 * @param resStd the standard deviation of the residuals from the trend
	 * @param controlBoundFactor a measure used to compute bounds
	 */
	public LinearTrendTimeSeries(final long originTime, final long horizonTime, final SerialLinearFunction trend,
			final double resStd, final double controlBoundFactor) {
		// Defaults to false, so the lower bound is never clamped at zero.
		this(originTime, horizonTime, trend, resStd, controlBoundFactor, false);
	}
	
	/**
	 * package visibility for testing
	 *
	 * @return SerialLinearFunction
	 */
	SerialLinearFunction getTrendComponent() {
		return fTrendComponent;
	}

	/**
	 * Get a flag indicating if the underlying observed metric is non negative.
	 *
	 * @return boolean
	 */
	public boolean getIsPositive() {
		return fIsPositive;
	}

	@Override
	public double getExpectedValue(final long time) {
		final double s = hoursSinceOrigin(time);
		return fTrendComponent.value(s);
	}

	@Override
	public double getUpperControlBound(final long time) {
		// Example: expected value 50, factor 3 and deviation 2 give an upper bound of 56 and a
		// lower bound of 44.
		return getExpectedValue(time) + (fControlBoundFactor * fResidualStdDev);
	}
	
	@Override
	public double getLowerControlBound(final long time) {
		final double naturalLowerBound = getExpectedValue(time) - (fControlBoundFactor * fResidualStdDev);
		if (fIsPositive) {
			// Non-negative metrics clamp the lower bound at 0, e.g. expected value 2 with a
			// half-width of 6 gives 0 rather than -4.
			return Math.max(0, naturalLowerBound);
		} else {
			return naturalLowerBound;
		}
	}
	
	@Override
	public double getZScore(final long time, final double value) {
		return (value - getExpectedValue(time)) / fResidualStdDev;
	}
	
	@Override
    public String toString(){
    	final double[] coefficients = fTrendComponent.getCoefficients();
    	return String.format("LinearTrendTimeSeries: [origin=%d, horizon=%d, cf=%f, stddev=%f, c0=%f, c1=%f]",
    			fOrigin, fHorizon, fControlBoundFactor, fResidualStdDev, coefficients[0], coefficients[1]);    	
    }

	@Override
	public String getModelClass() {
		return TimeSeriesClass.DataType.TRENDY.toString();
	}

	@Override
	public double getResidualStdDev() {
		return fResidualStdDev;
	}

	/**
	 * Replaces the value without the non-negativity check or the 1e-10 floor that the constructor
	 * applies.
	 */
	@Override
	public void setResidualStdDev(double stdDev) {
		fResidualStdDev = stdDev;
	}
}
