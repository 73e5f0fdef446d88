/*
 * Holds the settings for one backtest: the aligned reference time, how many days feed the model
 * learner, how many days are backtested, the time series settings and an optional Kalman filter
 * local level model. Each value is set once by a constructor and afterwards only read back through
 * getters.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;

/**
 * Parameters for a backtest, parsed from the fit params. 
 */
public class BacktestFitterSettings {
    private final long fCurrentTime;
    /** Number of days of data used by the model learner */
    private final int fModelLearnerDays;
    /** Number of days to backtest */
    private final int fBacktestDays;
    /** Time series model settings for the series */
    private final ItomFitterSettings fItomFitterSettings;
    /** {@link LocalLevelKalmanFilterModel} for particular series */
    private final LocalLevelKalmanFilterModel fLocalLevelModel; 

    /**
     * Defaults: the current clock time rounded to a 10-minute boundary, 32 learner days, 7
     * backtest days, default time series settings and no local level model. The two day counts
     * match the defaults used by BacktestParamParser.parseParams.
     */
    public BacktestFitterSettings() {
        this(
            BacktestParamParser.alignToResampled(System.currentTimeMillis()),
            32,
            7,
            new ItomFitterSettings.Builder().build(),
            null);
    }

    public BacktestFitterSettings(long currentTime, 
            int modelLearnerDays, 
            int backtestDays,
            ItomFitterSettings itomFitterSettings,
            LocalLevelKalmanFilterModel localLevelModel) {
        fCurrentTime = currentTime;
        fModelLearnerDays = modelLearnerDays;
        fBacktestDays = backtestDays;
        
        // A null argument is replaced by default settings, so getItomFitterSettings never returns
        // null; the local level model, by contrast, may stay null.
        if (itomFitterSettings != null) {
            fItomFitterSettings = itomFitterSettings;
        } else {
            fItomFitterSettings = new ItomFitterSettings.Builder().build();
        }
        fLocalLevelModel = localLevelModel;
    }

    public BacktestFitterSettings(long currentTime, int modelLearnerDays, int backtestDays) {
        this(currentTime, modelLearnerDays, backtestDays, null, null);
    }

    public long getCurrentTime() {
        return fCurrentTime;
    }

    public int getModelLearnerDays() {
        return fModelLearnerDays;
    }

    public int getBacktestDays() {
        return fBacktestDays;
    }

    public ItomFitterSettings getItomFitterSettings() {
        return fItomFitterSettings;
    }

    public LocalLevelKalmanFilterModel getLocalLevelKalmanFilterModel() {
        return fLocalLevelModel;
    }

}
