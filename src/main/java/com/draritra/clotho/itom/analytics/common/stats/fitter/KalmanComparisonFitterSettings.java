/*
 * Holds the local level Kalman model and linear trend model used by the comparison, plus default
 * change detector settings. Instances come only from the nested builder, which ignores null inputs
 * and refuses to build unless both models have been set.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ChangeDetectorSettings;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LinearTrendTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;

public class KalmanComparisonFitterSettings {
    private LocalLevelKalmanFilterModel fLocalLevelModel;
    private LinearTrendTimeSeries fLinearModel;

    /**
     * Because the setters skip nulls, a failed decode upstream leaves the field unset instead of
     * overwriting it. build then reports which model is missing.
     */
    public static class Builder {
        private LocalLevelKalmanFilterModel fLocalLevelModel;
        private LinearTrendTimeSeries  fLinearModel;

        public Builder setLocalLevelModel(LocalLevelKalmanFilterModel localLevelModel) {
            if (localLevelModel != null) {
                fLocalLevelModel = localLevelModel;
            }
            return this;
        }

        public Builder setLinearTrendModel(LinearTrendTimeSeries linearModel) {
            if (linearModel != null) {
                fLinearModel = linearModel;
            }
            return this;
        }

        /**
         * The local level model is checked first, so when both are missing the message names only
         * that one.
         */
        public KalmanComparisonFitterSettings build() {
            if (fLocalLevelModel == null) {
                throw new IllegalArgumentException("Cannot run fit comparison when no local level model exists");
            }
            if (fLinearModel == null) {
                throw new IllegalArgumentException("Cannot run fit comparison when no linear trend model exists");
            }
            return new KalmanComparisonFitterSettings(fLocalLevelModel, fLinearModel);
        }
    }

    private KalmanComparisonFitterSettings(LocalLevelKalmanFilterModel localLevel, LinearTrendTimeSeries linear) {
        fLocalLevelModel = localLevel;
        fLinearModel = linear;
    }

    public LocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel() {
        return fLocalLevelModel;
    }

    public LinearTrendTimeSeries getLinearTrendModel() {
        return fLinearModel;
    }

    /**
     * A new default instance is built on each call, and nothing from the parameters configures it.
     */
    public ChangeDetectorSettings getChangeDetectorSettings() {
        return new ChangeDetectorSettings.Builder().build();
    }
}
