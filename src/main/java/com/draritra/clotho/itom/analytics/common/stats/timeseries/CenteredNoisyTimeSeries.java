package com.draritra.clotho.itom.analytics.common.stats.timeseries;

/**
 * This class represents a stationary time series model that has time sensitive mean (mu)
 * and standard deviation (sigma). 
 *
 */
public class CenteredNoisyTimeSeries extends NormalUnivariateTimeSeries {

    /**
     * Constructor
     * 
     * @param originTime beginning time interval for this model
     * @param horizonTime ending time interval for this model
     * @param mean mean of time series
     * @param std standard deviation of time series
     * @param controlMultiplier multiplier on the z score for dynamic thresholding
     */
    public CenteredNoisyTimeSeries(long originTime, long horizonTime, double mean, 
            double std, double controlMultiplier) {
        
        // All behaviour comes from NormalUnivariateTimeSeries. This class only changes the
        // toString label and the model class tag.
        super(originTime, horizonTime, mean, std, controlMultiplier);
    }
    
    @Override
    public String toString() {
        return String.format(
                "CenteredNoisyTimeSeries: [origin=%d, horizon=%d, cf=%f, mean=%f, stddev=%f]",
                fOrigin, fHorizon, fControlBoundFactor, getMean(), getStdDev());
    }

    @Override
    public String getModelClass() {
        // This tag and toString are the only things that set this model apart from its parent,
        // since the constructor adds nothing.
        return TimeSeriesClass.DataType.CENTERED_NOISY.toString();
    }

}
