package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * A NormalUnivariateTimeSeries represents a univariate normal model representing the
 * expected value of a time series and control bounds of mean +/- k * sd
 */
public class NormalUnivariateTimeSeries extends TimeSeriesBase implements ITimeSeriesModel, IHaveResStdDev, Serializable {
    private static final long serialVersionUID = 1L;

    /*** Class Members ***/
    private final double fMean;
    protected double fStdDev;

    /**
     *
     * @param originTime the start time of the model
     * @param horizonTime the end time of the model
     * @param mean the mean of the model
     * @param std the standard deviation of the model
     * @param controlMultiplier span of control bounds as number of standard deviations
     */
    public NormalUnivariateTimeSeries(long originTime, long horizonTime, double mean, double std, double controlMultiplier) {
        super(originTime, horizonTime);

        // A negative std is rejected. Zero is allowed, but it is replaced by the floor below.
        Preconditions.checkArgument(std >= 0.0, "Standard Deviation must be non-negative");

        // handle near-zero std dev; use 10^-10 or 10^-10 times the absolute mean, whichever is larger
        if (std < 1.0E-10) {
            // The floor keeps getZScore from dividing by zero. For example, a mean of 5e6 gives
            // 5e-4, and a mean of 0.3 gives 1e-10.
            std = Math.max(1.0E-10 * Math.abs(mean), 1.0E-10);
        }

        fMean = mean;
        fStdDev = std;
        // fControlBoundFactor is inherited from TimeSeriesBase.
        fControlBoundFactor = controlMultiplier;
    }

    /**
     * Convenience constructor for default control bounds set at +/- 3 standard deviations
     * @param originTime the start time of the model
     * @param horizonTime the end time of the model
     * @param mean the mean of the model
     * @param std the standard deviation of the model
     */
    public NormalUnivariateTimeSeries(long originTime, long horizonTime, double mean, double std) {
        this(originTime, horizonTime, mean, std, 3.0);
    }

    double getMean() {
        return fMean;
    }
    double getStdDev() {
        return fStdDev;
    }

    @Override
    public double getExpectedValue(long time) {
        // The value and the bounds ignore time, so they are the same anywhere between origin and
        // horizon.
        return fMean;
    }

    @Override
    public double getUpperControlBound(long time) {
        // Example: mean 10, std 2 and factor 3 give bounds of [4, 16].
        return fMean + fControlBoundFactor * fStdDev;
    }

    @Override
    public double getLowerControlBound(long time) {
        return fMean - fControlBoundFactor * fStdDev;
    }

    @Override
    public double getZScore(long time, double value) {
        return (value - fMean) / fStdDev;
    }

    @Override
    public String toString() {
        return String.format("NormalUnivariateTimeSeries: [origin=%d, horizon=%d, cf=%f, mean=%f, stddev=%f]",
                fOrigin, fHorizon, fControlBoundFactor, fMean, fStdDev);
    }

    @Override
    public String getModelClass() {
        return TimeSeriesClass.DataType.NOISY.toString();
    }

    @Override
    public double getResidualStdDev() {
        return fStdDev;
    }

    @Override
    public void setResidualStdDev(double stdDev) {
       // Unlike the constructor, this setter applies no floor or sign check. The value is stored
       // as given.
       fStdDev = stdDev;
    }


}
