package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * A time series model that uses Gaussian white-noise centered on the arithmetic mean level at all time,
 * but where the control bounds are clipped at zero in the lower control bond. This type of
 * model is used for data that is strictly positive, such as memory usage.
 */
public class PositiveClippedNoisyTimeSeries extends TimeSeriesBase implements ITimeSeriesModel, IHaveResStdDev, Serializable {

    private static final long serialVersionUID = 1L;
	
	private final double fMean;   // mean value of time series [in arithmetic units]
    private double fStdDev;       // standard deviation of time series [in arithmetic units]

    /**
     * Constructor
     * @param originTime     earliest time model is valid for
     * @param horizonTime    last time model is valid for
     * @param mean     mean value of time series
     * @param std      specified standard deviation.
     * @param controlMultiplier number of multiples of sigma units for control bounds
     */
    public PositiveClippedNoisyTimeSeries(long originTime, long horizonTime, double mean, double std, double controlMultiplier) {
        super(originTime, horizonTime);
        Preconditions.checkArgument(std >= 0.0, "Standard Deviation must be non-negative");
        // Only the mean is bounded below; there is no upper limit as in the percent model.
        Preconditions.checkArgument(mean >= 0.0, "Mean must be non-negative");

        // Set minimum std = 1e-10 since exactly zero would be weird
        if(std < 1e-10) {
            // Floor scales with the mean, e.g. 2e6 gives 2e-4 and a mean of 0 gives 1e-10. This
            // keeps getZScore finite.
            std = Math.max(1e-10*Math.abs(mean), 1e-10); // Prevent exactly zero variance
        }

        fMean   = mean;
        fStdDev = std;
        fControlBoundFactor = controlMultiplier;
    }

    /**
     * Constructor with default control bound factor of 3.0
     */
    public PositiveClippedNoisyTimeSeries(long originTime, long horizonTime, double mean, double std) {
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

    // Upper control bound = mean + cf*std (no clipping)
    @Override
    public double getUpperControlBound(long time) {
        // Unbounded above, because positive-only data has no natural ceiling.
        return fMean + fControlBoundFactor*fStdDev;
    }

    // Control bounds = max(0,mean - cf*std)
    // Clip lower bound at 0
    @Override
    public double getLowerControlBound(long time) {
        // With a mean of 2, std 1 and factor 3, -1 is clipped to 0.
        return Math.max(0.0,fMean - fControlBoundFactor*fStdDev);
    }

    /**
     * z-score is normalized value of statObs relative to model
     * The mean of the samples should be zero, the standard deviation should be 1
     */
    @Override
    public double getZScore(long time, double value) {
        // The lower clip does not apply here, so a value of 0 can yield a large negative z-score.
        return ((value-fMean)/fStdDev);
    }

    @Override
    public String toString() {
        return String.format("PositiveClippedNoisyTimeSeries: [origin=%d, horizon=%d, cf=%f, mean=%f, stddev=%f]", fOrigin, fHorizon, fControlBoundFactor, fMean, fStdDev);
    }

    @Override
    public String getModelClass() {
        return TimeSeriesClass.DataType.POSITIVE_NOISY.toString();
    }


    @Override
    public double getResidualStdDev() {
        return fStdDev;
    }


    @Override
    public void setResidualStdDev(double stdDev) {
        // The constructor's minimum std is not applied to values set here.
        fStdDev = stdDev;
    }
}
