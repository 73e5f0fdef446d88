package com.draritra.clotho.itom.metric.processor;

import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.CompoundModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelChangeDetector;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilter;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.kalman.change.IChangeStrategy;
import com.draritra.clotho.itom.kalman.change.states.ChangeStrategyManager;
import com.draritra.clotho.itom.metric.AnomalyUpdateResult;
import com.draritra.clotho.itom.metric.ChangeUpdateResult;
import com.draritra.clotho.itom.metric.IAnomalyStateManager;
import com.draritra.clotho.itom.metric.IDataValue;

/**
 * Computes a new anomaly score (and possibly a change score) for a posted value and decides
 * whether the score change is significant enough to be reported.
 * 
 * A score change is considered significant when:
 *  1) the score went back to normal (below 0.01) from a non-normal score
 *  2) the new score is below the anomaly threshold, but the previous score was at or above it
 *  3) the score difference is at least 0.5 AND the most recent score is at or above the anomaly threshold
 *  
 * The processing is broken up into three steps:
 *   1) running anomaly detection with the stationary non-parametric model if it is considered valid
 *   2) otherwise running change detection if it is considered valid
 *   3) otherwise running anomaly detection with the main time series model
 *   
 * The results are handed to the anomaly state manager in the form of an AnomalyUpdateResult
 * (and a ChangeUpdateResult when change detection ran).
 *
 * @param <K> - type of Key used to identify time-series being anomaly detected.
 */
public class AnomalyScoreUpdater<K> {

    /*
     * Provides the change strategies used when scoring observations with the change detector.
     */
    private static ChangeStrategyManager fChangeManager = new ChangeStrategyManager();
    
    /**
     * Provides the infrastructure to create or manage all underlying internal detection objects.
     * Maintains state for all objects internal to anomaly/change detectors.
     */
    private final IAnomalyStateManager<K> fAnomalyStateManager;
    
    /**
     * These are stored here as member objects for the purpose of code clarity.  
     * They are set by the public processPoint(...) method
     */
    private IDataValue fDataValue;
    /**
     * These fields are overwritten at the start of every processPoint call, so one instance must
     * process one point at a time; a second concurrent call would mix another series' key and
     * models into the first.
     */
    private K fKey;
    private ITimeSeriesModel fTimeSeriesModel;
    private LocalLevelKalmanFilterModel fLocalLevelModel;
    private StationaryNonParametricModel fStationaryModel;
    
    /**
     * Number of standard deviations used as control factor for scores and control bounds.
     */
    private static final double CONTROL_FACTOR_DEFAULT = 3.0;
    

    /**
     * A null handler is rejected here, so every later call can use fAnomalyStateManager without a
     * null check.
     */
    public AnomalyScoreUpdater(IAnomalyStateManager<K> anomalyHandler) {
        if (anomalyHandler == null) throw new IllegalArgumentException("Anomaly handler cannot be null");        
        fAnomalyStateManager = anomalyHandler;        
    }
    
    
    /**
     * Processes a new data point by computing an anomaly score (AND possibly also change score using
     * delegation to the AnomalyStateManager).  After processing is complete, the anomaly handler
     * is notified of the results.
     */
    public void processPoint(IDataValue dataValue, K key) {
        // set pointer to data point and key.
        fDataValue = dataValue;
        fKey = key;
        
        // Set member pointers used for further execution.  These are just for convenience to reduce method call sizes.
        CompoundModel compound = fAnomalyStateManager.getModel(key);        
        // Any of these three models may be null; the checks below route around a missing time
        // series, local level or stationary model instead of failing.
        fTimeSeriesModel = compound.getTimeSeriesModel();
        fLocalLevelModel = compound.getLocalLevelKalmanFilterModel();
        fStationaryModel = compound.getStationaryNonParametricModel();

        runDetectionOrReset();        
    }
    
    
    /**
     * Having referenced DataValue, TimeSeriesModel, TSM Key, etc..., we can run the next step of our process:
     * run detection with the stationary model, run change detection, or run detection with the original model.
     */
    private void runDetectionOrReset() {
        // The calculator is looked up before updateCalculator so we still know whether it existed
        // before this point; that flag decides between a reset, a normal update and an initiation
        // update.
        AnomalyScoreCalculator originalCalculator = fAnomalyStateManager.getAnomalyScoreCalculator(fKey);
        boolean calculatorOriginallyExisted = (originalCalculator != null);
            
        // If we can run anomaly detection, then let's run it...
        if (canRunAnomalyDetection() && (fTimeSeriesModel != null)) {
            
            // if calculator could not be found, one will need to be created.
            AnomalyScoreCalculator calculatorToUse = fAnomalyStateManager.updateCalculator(fKey, originalCalculator);
            
            // The order matters: stationary model first, then change detection, then the main
            // model, and each returns early. Exactly one of them reports the anomaly result for a
            // point.
            boolean ranAdWithSnpm = runAnomalyDetectionWithStationaryNonparametricIfPossible(calculatorToUse, calculatorOriginallyExisted);
            if (ranAdWithSnpm) return;  // short circuit if we ran ad with the stationary model.
            
            // This step is skipped entirely when the stationary model ran, so in that case an
            // existing change detector is neither scored nor reset for this point.
            boolean ranChangeDetection = runChangeDetectionIfPossible(calculatorToUse, calculatorOriginallyExisted);
            if (ranChangeDetection) return; // short circuit if we ran change detection
            
            // If we didn't run change detection, then we need to ensure we have an anomaly score for persisting the most up-to-date model.
            runAnomalyDetection(calculatorToUse, calculatorOriginallyExisted, fTimeSeriesModel);
            
        } else {
            // If the calculator was pre-existing and we cannot run detection, then we must reset detection.
            if (calculatorOriginallyExisted) fAnomalyStateManager.resetAnomalyDetection(fKey, fDataValue, originalCalculator);
        }   
    }
    
    

    /**
     * Quick validation check to see if it is worth running anomaly detection for the current time series
     */
    private boolean canRunAnomalyDetection() {
        return fAnomalyStateManager.canRunAnomalyDetection(fKey);
    }
    
    
    /**
     * Convenience method to figure out if it even worth trying to run change detection on the current
     * time series
     */
    private boolean canRunChangeDetection() {
        return DetectionEvaluator.shouldRunChangeDetection(fLocalLevelModel, fTimeSeriesModel);
    }

    
    /**
     * Run the anomaly score details for the specific model.  Can be used to compute the anomaly score using a main model
     * or smoothed stationary model.
     */
    private void runAnomalyDetection(
        AnomalyScoreCalculator calculator, 
        boolean calculatorOriginallyExisted, 
        ITimeSeriesModel model
    ) {
        AnomalyUpdateResult anomalyResult = calculateAnomalyScore(calculator, model);
        fAnomalyStateManager.processAnomalyResult(fKey, anomalyResult, calculatorOriginallyExisted);        
    }
    
    
    /**
     * Run the change detection given we can indeed run it
     */   
    private boolean runChangeDetectionIfPossible(AnomalyScoreCalculator calculator, boolean calculatorOriginallyExisted) {
        // The detector is fetched before updateChangeDetector so the settings comparison and any
        // reset below work on the prior instance.
        LocalLevelChangeDetector originalChangeDetector = fAnomalyStateManager.getLocalLevelChangeDetector(fKey);
        
        // if we can run change detection, do it.        
        if (canRunChangeDetection()) {
            // If change detector not found (either missing or reset), then create one.
            LocalLevelChangeDetector changeDetectorToUse = fAnomalyStateManager.updateChangeDetector(fKey, originalChangeDetector);

                    
            // If the change detector settings changed, reset anomaly detection
            if (originalChangeDetector != null && !originalChangeDetector.getSettings().equals(changeDetectorToUse.getSettings())) {
                // The reset uses the calculator already chosen for this point, and that same
                // calculator is still used for scoring below.
                fAnomalyStateManager.resetAnomalyDetection(fKey, fDataValue, calculator);
            }
            
            // Run change detection on the point
            final long timestamp = fDataValue.getTimestamp();
            final double value = fDataValue.getValue();
            // This is read before scoreObservation, so it reflects whether the detector had an
            // observation before the current value arrived.
            final boolean hadLastObservation = changeDetectorToUse.hasLastObservation();
            
            // The previous score picks the strategy: below 0.01 gives closeout, below the
            // threshold gives calming, otherwise ongoing.
            double lastAnomalyScore = calculator.getLastComputedScore();
            IChangeStrategy changeStrategy = getChangeStrategy(lastAnomalyScore, CONTROL_FACTOR_DEFAULT);
             
            // Score the new observation
            LocalLevelChangeDetector.ChangeAnomaly change = changeDetectorToUse.scoreObservation(fLocalLevelModel, timestamp, value, changeStrategy);
            
            // If we have at least one value, then use the last prediction z-score in order to recompute our anomaly score.
            if (hadLastObservation) {
                LocalLevelKalmanFilter underlyingFilter = changeDetectorToUse.getPrimaryKalmanFilter();
                double lastZScore = changeDetectorToUse.getLastPredictionZScore();
                
                // The z-score comes from the detector's last prediction, so scoring starts only
                // once the detector had a prior observation.
                AnomalyUpdateResult anomalyResult = calculateAnomalyScoreFromChange(calculator, timestamp, value, lastZScore, underlyingFilter);
                fAnomalyStateManager.processAnomalyResult(fKey, anomalyResult, calculatorOriginallyExisted);
                
            } else if (!calculatorOriginallyExisted) {
                
                // put in a "non-anomalous" notification for the newly created calculator.
                AnomalyUpdateResult initiationUpdate = createInitiationUpdate(calculator, timestamp, value);
                // This runs on the first value for a newly created calculator. If the calculator
                // already existed but the detector had no prior observation, no anomaly result is
                // reported for this point.
                fAnomalyStateManager.processAnomalyResult(fKey, initiationUpdate, calculatorOriginallyExisted);
            }
            
            // Convert the Change object into a DTO that can be passed back to the processor
            double changeThreshold = fAnomalyStateManager.getChangeScoreZThreshold(fKey);
            ChangeInfo changeInfo;
            
            // A change is reported only when its z-score is strictly above the threshold. A null
            // change or a change without a score gives a null changeInfo.
            if (change != null && change.hasChangeScore() && change.getChangeZScore() > changeThreshold) {
                changeInfo = new ChangeInfo(
                    value, 
                    change.getStartTime(), 
                    change.getEndTime(),
                    change.getChangeZScore(),
                    changeThreshold,
                    change.getTriggerZScore(),
                    change.getOriginalLevel(),
                    change.getNewLevel(),
                    change.getPredictorErrorVariance(),
                    CONTROL_FACTOR_DEFAULT
                );
            } else {
                changeInfo = null;
            }            
            
            // Package changeInfo into a packet
            ChangeUpdateResult changeResult = new ChangeUpdateResult(changeInfo, fLocalLevelModel, changeDetectorToUse);
            // The change result is sent on every point where change detection runs, even when
            // changeInfo is null.
            fAnomalyStateManager.processChangeResult(fKey, timestamp, changeResult);            
            // Returning true stops the main-model detection for this point.
            return true;
        }
            
        // cannot run change detection, but we have an existing change detector, so we must reset change detection state.
        if (originalChangeDetector != null) fAnomalyStateManager.resetChangeDetection(fKey, fDataValue, originalChangeDetector);
        return false;
    }
    
    
    /**
     * Given the calculator and information about the aforementioned model and point, we can run anomaly 
     * scoring utilizing the stationary non-parametric model
     */
    private boolean runAnomalyDetectionWithStationaryNonparametricIfPossible(AnomalyScoreCalculator calculatorToUse, boolean calculatorOriginallyExisted) {
        
        // check if we should run detection with the stationary model or not.  If we shouldn't do nothing here.
        boolean shouldRunAnomalyDetectionWithStationaryModel = DetectionEvaluator.shouldRunAnomalyDetectionWithStationaryModel(fStationaryModel, fTimeSeriesModel);
        if (!shouldRunAnomalyDetectionWithStationaryModel) return false;            

        runAnomalyDetection(calculatorToUse, calculatorOriginallyExisted, fStationaryModel);
        return true;
    }

    
    /**
     * Calculates the anomaly score for the time point and gives an object containing all information
     * surrounding the determination of the anomaly score.
     */
    private AnomalyUpdateResult calculateAnomalyScore(AnomalyScoreCalculator calculator, ITimeSeriesModel model) {
        AnomalyInfo info = calculator.computeAnomalyInfo(fDataValue.getTimestamp(), fDataValue.getValue(), model);

        double lastScore = info.getLastAnomalyScore();
        double anomalyScore = info.getAnomalyScore();        
        boolean significantChange = isScoreChangeSignificant(lastScore, anomalyScore);
        
        return new AnomalyUpdateResult(info, calculator, significantChange, model);
    }
    

    /**
     * Uses the last prediction z-score of the change detector to compute the anomaly score, with
     * control bounds derived from the underlying local level Kalman filter.
     */
    private AnomalyUpdateResult calculateAnomalyScoreFromChange(
        AnomalyScoreCalculator calculator, 
        long timestamp,
        double value,        
        double lastZScore,
        LocalLevelKalmanFilter filter
    ) {
        double lastScore = calculator.getLastComputedScore();
        double score = calculator.computeScoreFromZScore(timestamp, lastZScore, CONTROL_FACTOR_DEFAULT);
        
        // predictor and predictor variance are used to compute the control bounds stored in AnomalyInfo.
        double predictor = filter.getPredictor();
        double predictorVariance = filter.getPredictorErrorVariance();
        // For example, predictor 10 and variance 4 give a deviation of 2 and bounds 10 − 3·2 = 4
        // and 10 + 3·2 = 16.
        double predictorDeviation = Math.sqrt(predictorVariance);
        double lowerBound = predictor - (CONTROL_FACTOR_DEFAULT * predictorDeviation);
        double upperBound = predictor + (CONTROL_FACTOR_DEFAULT * predictorDeviation);
                   
        // Build the anomaly info.
        AnomalyInfo anomalyInfo = new AnomalyInfo(timestamp, value);
        anomalyInfo.setLastAnomalyScore(lastScore);
        anomalyInfo.setAnomalyScore(score);
        anomalyInfo.setModelInfo(
            fLocalLevelModel.getModelClass(), 
            1, 
            Long.MAX_VALUE, 
            CONTROL_FACTOR_DEFAULT,
            lowerBound,
            upperBound
        );
        
        // determine if the result is worth reporting.
        boolean isSignificant = isScoreChangeSignificant(lastScore, score);
        
        // The model is passed as null because this score comes from the change detector's filter
        // rather than from an ITimeSeriesModel.
        return new AnomalyUpdateResult(anomalyInfo, calculator, isSignificant, null);        
    }
    
    
    /**
     * Creates an "AnomalyUpdateResult" which represents that the calculator had just been created within change detection.
     * It carries the calculator's last computed score, a last score of 0 and is never marked as significant.
     */
    private AnomalyUpdateResult createInitiationUpdate(AnomalyScoreCalculator calculator, final long timestamp, final double value) {

        AnomalyInfo anomalyInfo = new AnomalyInfo(timestamp, value);
        // The last score is 0 and the bounds are 0, and the result is always non-significant, so
        // an initiation never triggers a report, even if the calculator's score is high.
        anomalyInfo.setLastAnomalyScore(0);
        anomalyInfo.setAnomalyScore(calculator.getLastComputedScore());
        anomalyInfo.setModelInfo(fLocalLevelModel.getModelClass(), 1, Long.MAX_VALUE, CONTROL_FACTOR_DEFAULT, 0, 0);
        
        return new AnomalyUpdateResult(anomalyInfo, calculator, false, null);
    }
    
    
    /*
     * Calculates whether or not the difference in scores between the last point and this one
     * should be considered "significant" enough to be reported.
     *
     * A change is significant when...
     *  1) the anomaly score went back to normal
     *  2) an anomaly score dropped below the anomaly threshold from a value at or above the anomaly threshold
     *  3) the amount the anomaly score changed was really big AND the most recent anomaly score is at or above the threshold
     */
    private boolean isScoreChangeSignificant(final double lastScore, final double anomalyScore) {
        
        // scores are significant if the last anomaly score was anomalous and the new one was not
        if (isAnomalyScoreBackToNormal(lastScore, anomalyScore)) return true;
        
        // The threshold is read per key on every call, so it can differ between series and change
        // between points.
        final double threshold = fAnomalyStateManager.getAnomalyScoreMinThreshold(fKey);        
        
        // Significant if anomaly score crosses the threshold downwards (i.e. anomalous to non-anomalous)
        if (anomalyScore < threshold && lastScore >= threshold) return true; 


        // Score is significant if the change is relatively large and the anomaly score is above our user supplied threshold
        double scoreChange = Math.abs(anomalyScore - lastScore);
        // This counts rises and falls. For example, with threshold 0.7, going from 0.2 to 0.8 (a
        // change of 0.6) is significant, and so is going from 1.5 to 0.9.
        if (scoreChange >= 0.5 && anomalyScore >= threshold) return true;
        
        // If we made it this far, the score is not considered significant.
        return false;
    }
    
    
    private boolean isAnomalyScoreBackToNormal(final double lastScore, final double anomalyScore) {
        // 0.01 marks "normal". The new score must be below it and the old score at or above it, so
        // a score that stays below 0.01 is reported only once. For example, 0.02 → 0.005 returns
        // true, and 0.005 → 0.0 returns false.
        return (anomalyScore < 0.01) && (lastScore >= 0.01);
    }
    
    
    /**
     * Gets the appropriate change strategy based on the last anomaly score
     */
    private IChangeStrategy getChangeStrategy(final double lastAnomalyScore, final double controlFactor) {
        // This uses the same 0.01 boundary as isAnomalyScoreBackToNormal. If the threshold is 0.01
        // or lower, the calming strategy is never chosen.
        if (lastAnomalyScore < 0.01) {
            return fChangeManager.getChangeCloseout();
        } else if (lastAnomalyScore < fAnomalyStateManager.getAnomalyScoreMinThreshold(fKey)) {
            return fChangeManager.getChangeCalming(controlFactor);
        } else {
            return fChangeManager.getChangeOngoing();
        }
    }
}
