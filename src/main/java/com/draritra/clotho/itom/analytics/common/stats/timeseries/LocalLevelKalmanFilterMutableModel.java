/*
 * A local level Kalman filter model whose observation and state noise variances can be replaced
 * after construction by setVariances, which writes the inherited fields directly and leaves the
 * interval as constructed.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

public class LocalLevelKalmanFilterMutableModel extends LocalLevelKalmanFilterModel {
    
    public LocalLevelKalmanFilterMutableModel(double obsNoiseVariance, double stateNoiseVariance, int obsIntervalSeconds) {
        super(obsNoiseVariance, stateNoiseVariance, obsIntervalSeconds);
    }
    
    public void setVariances(double obsNoiseVariance, double stateNoiseVariance) {
        this.fObsNoiseVariance = obsNoiseVariance;
        this.fStateNoiseVariance = stateNoiseVariance;
    }

}
