/*
 * Holds the local level Kalman model and control factor for the bounds fitter in final fields set
 * once by the constructor. The parser rejects a null model before constructing it.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;

public class KalmanFilterBoundsFitterSettings {

    private final LocalLevelKalmanFilterModel fModel;
    private final double fControlFactor;

    public KalmanFilterBoundsFitterSettings(LocalLevelKalmanFilterModel model, double controlFactor){
        fModel = model;
        fControlFactor = controlFactor;
    }

    public LocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel() {
        return fModel;
    }

    public double getControlFactor() {
        return fControlFactor;
    }
}
