package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * A time series model that uses Gaussian white-noise centered on the arithmetic mean level at all time,
 * but where the control bounds are clipped at the 0% and 100% limits, since percentages cannot be negative or exceed 100%.
 * <br/><br/>
 * Warning: the Gaussian models are in general not equivalent to the log-Gaussian models.
 */
public class PercentClippedNoisyTimeSeries extends TimeSeriesBase implements ITimeSeriesModel, IHaveResStdDev, Serializable {

    /**
     * The mean is fixed after construction; the std can change through setResidualStdDev.
     */
    private final double fMean; // mean value of time series [%]
    private double fStdDev; // standard deviation of time series [%]

    /**
     * Constructor
     * @param originTime earliest time model is valid for
     * @param horizonTime latest time model is valid for
     * @param mean expected value of time series
     * @param std specified standard deviation [%]
     * @param controlMultiplier number of multiples of sigma units for control bounds
     */
    public PercentClippedNoisyTimeSeries(long originTime, long horizonTime, double mean, double std, double controlMultiplier) {
        super(originTime, horizonTime);
        Preconditions.checkArgument(std >= 0.0, "Standard Deviation must be non-negative");
        Preconditions.checkArgument(mean >= 0.0, "Mean must be non-negative");
        // Together with the check above, the mean must lie in [0, 100].
        Preconditions.checkArgument(mean <= 100.0, "Mean must not exceed 100.0");

        if(std < 1e-10) {
            // Raises a near-zero std so getZScore never divides by zero, e.g. a mean of 50 gives
            // 5e-9 and a mean of 0 gives 1e-10.
            std = Math.max(1e-10*Math.abs(mean),1e-10); // Prevent zero variance
        }

        fMean = mean;
        fStdDev = std;
        // Inherited from TimeSeriesBase. 3.0 is used by the four-argument constructor.
        fControlBoundFactor = controlMultiplier;
    }


    /**
     * Constructor with default control bound factor of 3.0
     */
    public PercentClippedNoisyTimeSeries(long originTime, long horizonTime, double mean, double std) {
        this(originTime, horizonTime, mean, std, 3.0);
    }

    // Accessor for instance field "fMean"
    double getMean() {
        return fMean;
    }

    // Accessor for instance field "fStdDev"
    double getStdDev() {
        return fStdDev;
    }

    // Expected value = mean
    @Override
    public double getExpectedValue(long time) {
        return fMean;
    }

    // Control bounds = mean +/- fControlBoundFactor*std
    // Clip upper bound at 100%, meaning at least certain probability below upper clip.
    @Override
    public double getUpperControlBound(long time) {
        // With a mean of 95, std 3 and factor 3, 104 is clipped to 100.
        return Math.min(100.0,fMean + fControlBoundFactor*fStdDev);
    }

    // Control bounds = mean +/- fControlBoundFactor*std
    // Clip lower bound at 0%, meaning at least certain probability above lower clip.
    @Override
    public double getLowerControlBound(long time) {
        // With a mean of 5, std 3 and factor 3, -4 is clipped to 0.
        return Math.max(0.0,fMean - fControlBoundFactor*fStdDev);
    }

    /**
     * z-score is normalized value of statObs relative to model
     * The mean of the samples should be zero, the standard deviation should be 1
     */
    @Override
    public double getZScore(long time, double value) {
        // Not clipped: values outside [0, 100] still produce a z-score.
        return ((value-fMean)/fStdDev);
    }

    @Override
    public String toString() {
        return String.format("PercentClippedNoisyTimeSeries: [origin=%d, horizon=%d, cf=%f, mean=%f, stddev=%f]", fOrigin, fHorizon, fControlBoundFactor, fMean, fStdDev);
    }

    @Override
    public String getModelClass() {
        return TimeSeriesClass.DataType.PERCENT_NOISY.toString();
    }


    @Override
    public double getResidualStdDev() {
        return fStdDev;
    }


    @Override
    public void setResidualStdDev(double stdDev) {
        // Unlike the constructor, no lower limit is applied to the value set here.
        fStdDev = stdDev;
    }
}
