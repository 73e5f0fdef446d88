package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.apache.commons.math3.analysis.UnivariateFunction;

/**
 * Time series model composed of a serial spline, which functions as a periodic component (daily, weekly) of arbitrary shape,
 * and a trend component, which models the time-scale increases in time series values.
 * The serial spline and trend form the model that expresses the *expected* value of the time series,
 * and the residual standard deviation defines the control bounds around it.
 */
public class SeasonalTrendTimeSeries extends TimeSeriesBase implements ITimeSeriesModel, IHaveResStdDev, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both components are evaluated in hours since origin, matching what getExpectedValue passes
     * them.
     */
    protected final SerialPolynomialSpline fSeasonalComponent; // Periodic component (or detrended trend component from input time series)
    protected final UnivariateFunction fTrendComponent; // Trend component (often a linear function)

    protected double fResidualStdDev; // Std deviation of residual of *detrended* signal
    protected final boolean fIsWeekly; // true if the seasonal component contains only one week period of weekly data
    /**
     * Affects only the lower control bound; the expected value and z-score ignore it.
     */
    protected final boolean fIsPositive;


    /**
     * Constructor
     * @param originTime origin of model history (earliest time valid)
     * @param horizonTime horizon of model history (latest time valid)
     * @param seasonal fully-specified periodic component (a natural spline)
     * @param trend fully-specified trend component (a linear function)
     * @param resStd specified standard deviation (log-space for lognormal, arithmetic for normal)
     * @param controlFactor number of standard deviations to display for control bound
     * @param isWeekly true if the spline provided is exactly one week long
     * @param isPositive true if the times series data is positive-only (e.g., memory usage)
     */
    public SeasonalTrendTimeSeries(long originTime, long horizonTime, SerialPolynomialSpline seasonal, UnivariateFunction trend, double resStd, double controlFactor, boolean isWeekly, boolean isPositive) {
        super(originTime,horizonTime);
        Preconditions.checkArgument(resStd >= 0.0,"Standard Deviation must be non-negative");

        // Floor keeps getZScore finite when the residual std is zero.
        resStd = Math.max(resStd, 1e-10);

        fSeasonalComponent = seasonal;
        fTrendComponent = trend;
        fResidualStdDev = resStd;

        fControlBoundFactor = controlFactor;

        fIsWeekly = isWeekly;
        fIsPositive = isPositive;
    }

    /**
     * Constructor (time series not restricted to positive values)
     * @param originTime origin of model history (earliest time valid)
     * @param horizonTime horizon of model history (latest time valid)
     * @param seasonal fully-specified periodic component (a natural spline)
     * @param trend fully-specified trend component (a linear function)
     * @param resStd specified standard deviation (log-space for lognormal, arithmetic for normal)
     * @param controlFactor number of standard deviations to display for control bound
     * @param isWeekly true if the spline provided is exactly one week long
     */
    public SeasonalTrendTimeSeries(long originTime, long horizonTime, SerialPolynomialSpline seasonal, UnivariateFunction trend, double resStd, double controlFactor, boolean isWeekly) {
        // Defaults to data that is not positive-only, so the lower bound is never clipped.
        this(originTime,horizonTime,seasonal,trend,resStd,controlFactor,isWeekly,false);
    }

    /**
     * Constructor for weekly time series not restricted to positive values
     * @param originTime origin of model history (earliest time valid)
     * @param horizonTime horizon of model history (latest time valid)
     * @param seasonal fully-specified periodic component (a natural spline)
     * @param trend fully-specified trend component (a linear function)
     * @param resStd specified standard deviation (log-space for lognormal, arithmetic for normal)
     * @param controlFactor number of standard deviations to display for control bound
     */
    public SeasonalTrendTimeSeries(long originTime, long horizonTime, SerialPolynomialSpline seasonal, UnivariateFunction trend, double resStd, double controlFactor) {
        // Defaults to a weekly spline.
        this(originTime,horizonTime,seasonal,trend,resStd,controlFactor,true);
    }


    // Accessor for seasonal component
    SerialPolynomialSpline getSeasonalComponent() {
        return fSeasonalComponent;
    }

    // Accessor for trend component
    UnivariateFunction getTrendComponent() {
        return fTrendComponent;
    }

    // Accessor for fIsPositive
    public boolean getIsPositive() {
        return fIsPositive;
    }

    /**
     * Specialized getExpectedValue function that incorporates the time series trend into the model
     * Use hours-since-origin, not absolute time stamp of the specified time
     * Note: The input timestamps must be multiples of the sample interval (in real time)
     **/
    @Override
    public double getExpectedValue(long time) {

        // At the horizon, evaluate both components at the last knot of the seasonal spline
        if ( time == fHorizon ) {
            // PolynomialSplineFunction.value throws for arguments outside its knot range. At the
            // horizon, both components are therefore evaluated at the last knot rather than at the
            // converted horizon time.
            double[] knots = fSeasonalComponent.getKnots();
            double lastKnot = knots[knots.length-1];
            return fSeasonalComponent.value(lastKnot) + fTrendComponent.value(lastKnot);
        } else {
            // The trend is evaluated at the same hours value as the seasonal spline, so both must
            // share that time axis.
            double s = hoursSinceOrigin(time);
            return fSeasonalComponent.value(s) + fTrendComponent.value(s);
        }
    }

    /**
     * Control bounds = mean + cf*std (no positive clipping occurs here)
     * Note: times must be multiples of the sample interval (in real time)
     **/
    @Override
    public double getUpperControlBound(long time) {
        // Not clipped, even for positive-only data.
        return getExpectedValue(time) + fControlBoundFactor*fResidualStdDev;
    }

    /**
     * Control bounds = mean - cf*std
     * Lower control bound is clipped at 0 for positive-only data
     * Note: times must be multiples of the sample interval (in real time)
     **/
    @Override
    public double getLowerControlBound(long time) {
        double naturalLowerBound = getExpectedValue(time) - (fControlBoundFactor*fResidualStdDev);

        // For a positive-only data type, clip the lower control bound at 0
        if ( fIsPositive ) {
            // Clipping only raises the bound, e.g. an expected value of 1, std 1 and factor 3 give
            // -2, which becomes 0.
            return Math.max(0.0, naturalLowerBound);
        } else {
            return naturalLowerBound;
        }
    }

    /**
     * z-score is the number of residual std-devs that a sample lies away from the model
     *
     * Note: times must be multiples of the sample interval (in real time).
     */
    @Override
    public double getZScore(long time, double value) {
        // Uses the unclipped expected value. The divisor is at least 1e-10 unless changed by
        // setResidualStdDev.
        return (value-getExpectedValue(time))/fResidualStdDev;
    }

    @Override
    public String toString() {
        return String.format("SeasonalTrendTimeSeries: [origin=%d, horizon=%d, cf=%f, stddev=%f]", fOrigin, fHorizon, fControlBoundFactor,fResidualStdDev);
    }

    @Override
    public String getModelClass() {
    	// The model class is WEEKLY or DAILY, depending only on fIsWeekly.
    	if ( fIsWeekly ) {
    		return TimeSeriesClass.DataType.WEEKLY.toString();
    	} else {
    		return TimeSeriesClass.DataType.DAILY.toString();
    	}
    }

    @Override
    public double getResidualStdDev() {
    	return fResidualStdDev;
    }
    
    @Override
    public void setResidualStdDev(double stdDev) {
    	// No lower limit is applied here, unlike in the constructor.
    	fResidualStdDev = stdDev;
    }
    
}
