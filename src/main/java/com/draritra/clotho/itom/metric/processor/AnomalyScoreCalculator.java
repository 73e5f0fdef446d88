/*
 * Turns a model z-score into an anomaly score from 0 to 10. The score builds up while observations
 * stay outside the control bound and decays while they stay inside it. One instance keeps the
 * state for one series: an EWMA of a normal-probability estimate, an accumulated excess, and the
 * last score and time. Each public compute method first fills any gap since the last observation
 * with filler steps at |z| of 1.0, then caps |z|, advances the state and records the score and
 * time. Calls for one series must therefore arrive in time order.
 */
package com.draritra.clotho.itom.metric.processor;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;

/**
 * Given first & second order statistics, evaluate anomaly score for input instance
 * 
 */
public class AnomalyScoreCalculator {

    /**
     * Constructor
     */
    public AnomalyScoreCalculator() {
        // Uses the shared default settings instance from the Builder's intern table.
        fModelSettings = (new AnomalyScoreSettings.Builder()).build();
    }
    
    /**
     * Constructor
     * 
     * @param modelSettings
     */
    public AnomalyScoreCalculator(AnomalyScoreSettings modelSettings) {
        fModelSettings = modelSettings;
    }

    /**
     * Get last computed score
     */
    public double getLastComputedScore() {
        return fLastComputedScore;
    }
    
    /**
     * Get observation time of last computed score
     */
    public long getLastObservationTime() {
        return fLastObservationTime;
    }

    /**
     * Compute the anomaly score for a given metric using the supplied model
     * 
     * @param timestamp   timestamp of metric
     * @param metricValue value of metric
     * @return anomaly information
     */
    public AnomalyInfo computeAnomalyInfo(long timestamp, double metricValue, ITimeSeriesModel model) {
        // The previous score and time are copied before the state advances, so the result carries
        // both the prior and the current score.
        AnomalyInfo anomalyInfo = new AnomalyInfo(timestamp, metricValue);
        anomalyInfo.setLastAnomalyScore(fLastComputedScore);
        anomalyInfo.setLastAnomalyTime(fLastObservationTime);
        anomalyInfo.setModelInfo(model);
        double controlBoundFactor = model.getControlBoundFactor();
        // Must run before this observation is scored, so the skipped intervals are applied to the
        // state first.
        handleMissingData(timestamp, controlBoundFactor);
        double zScore = model.getZScore(timestamp, metricValue);
        double zScoreAbs = getCappedZScoreAbs(zScore);
        double score = computeScoreFromZScore(zScoreAbs, controlBoundFactor);
        fLastComputedScore = score;
        fLastObservationTime = timestamp;
        anomalyInfo.setZScore(zScore);
        anomalyInfo.setAnomalyScore(score);
        return anomalyInfo;
    }

    /**
     * Compute the anomaly score for a given z-score using the supplied control bound
     * 
     * @param zScore      z-score value
     * @param controlBoundFactor control bound factor
     * @return anomaly score
     */
    public double computeScoreFromZScore(long timestamp, double zScore, double controlBoundFactor) {
        // Delegates the scoring to the private two-argument overload, adding the gap handling and
        // the recording of score and time.
        handleMissingData(timestamp, controlBoundFactor);
        double zScoreAbs = getCappedZScoreAbs(zScore);
        double score = computeScoreFromZScore(zScoreAbs, controlBoundFactor);
        fLastComputedScore = score;
        fLastObservationTime = timestamp;
        return score;
    }

    /**
     * Compute the anomaly score for a given metric value using the supplied model
     * 
     * @param timestamp       metric timestamp
     * @param metricValue     metric value
     * @param model           time series model
     * @return anomaly score
     */
    public double computeScore(long timestamp, double metricValue, ITimeSeriesModel model) {
        double controlBoundFactor = model.getControlBoundFactor();
        handleMissingData(timestamp, controlBoundFactor);
        double zScore = model.getZScore(timestamp, metricValue);
        double zScoreAbs = getCappedZScoreAbs(zScore);
        double score = computeScoreFromZScore(zScoreAbs, controlBoundFactor);
        fLastComputedScore = score;
        fLastObservationTime = timestamp;
        return score;
    }
    
    private void handleMissingData(long timestampMs, double controlBoundFactor) {
        
        int dueMissingPeriods = 0;
        // A last time of 0 means there has been no observation yet, so the first call never adds
        // filler steps.
        if (fLastObservationTime > 0) {
            long deltaTimeMs = timestampMs - fLastObservationTime;
            // Integer division truncates to whole minutes, so a gap of 90,000 ms counts as 1
            // minute.
            long deltaTimeMin = deltaTimeMs / 60 / 1000;
            double deltaTimeExpectedMin = fModelSettings.getObservationInterval();
            if (deltaTimeMin > deltaTimeExpectedMin) {
                // Adds one step for each expected interval beyond the first. With a 1-minute
                // interval and a 5-minute gap, ceil(5/1)-1 = 4 filler steps; with a 5-minute
                // interval and a 12-minute gap, ceil(2.4)-1 = 2. A gap equal to the interval, or a
                // negative gap, adds none.
                dueMissingPeriods = (int) Math.ceil((double)deltaTimeMin / deltaTimeExpectedMin) - 1;
            }    	    
        }
        for (int i=0 ; i < dueMissingPeriods; i++) {
        		 // Filler steps only advance the probability and excess state. Their scores are
        		 // discarded and do not change the last score or time.
        		 computeScoreFromZScore(1.0, controlBoundFactor);
        }
        
    }
    
    /**
     * Each call changes fNormalProbability and fAccumulatedExcess, so calling it also advances the
     * state.
     */
    private double computeScoreFromZScore(double zScoreAbs, double controlBoundFactor) {
        
        // compute anomaly score

        double deltaZ;
        if (zScoreAbs <= controlBoundFactor) {
            deltaZ = 0.0;
        } else {
            // The excess past the bound plus the configured extra: with bound 3, |z| of 4 and an
            // extra of 0.5, deltaZ is 1.5.
            deltaZ = (zScoreAbs - controlBoundFactor) + fModelSettings.getExcessZScore();
        }
        // Maps |z| into (0,1], with 1 at z = 0; for |z| of 2 the result is 1/(1+2) ≈ 0.333.
        double pValue = 1.0f / (1.0f + (zScoreAbs * zScoreAbs)/2.0f);
        fNormalProbability = fNormalProbability + fModelSettings.getNormProbEwmaWeight()*(pValue - fNormalProbability);
        double bp = fModelSettings.getNormProbReductionFactor() * fNormalProbability;
        // The reduction factor lies in [0,1] and the probability in (0,1], so bp lies in [0,1] and
        // alpha is a blend of the anomalous and normal alphas, each of which lies in (0,1).
        double alpha = bp*fModelSettings.getNormalAlpha() + (1-bp)*fModelSettings.getAnomalousAlpha();
        // Inverts alpha = exp(-1/T) back to a time scale in minutes, so a fully normal blend gives
        // back the normal time scale.
        double memory = -1.0f/Math.log(alpha);
        double dt = fModelSettings.getObservationInterval();
        // Decay per observation interval. With the increment weight memory*(1-decay), a steady
        // deltaZ makes the accumulator converge to memory*deltaZ.
        double tempAlpha = Math.exp(-dt/memory);
        double incrementWeight = memory*(1 - tempAlpha);
        fAccumulatedExcess = tempAlpha*fAccumulatedExcess + incrementWeight*deltaZ;
        double x = fModelSettings.getSigmoidOffset() - fModelSettings.getSigmoidWeight()*fAccumulatedExcess;
        // At zero accumulated excess this equals the settings' minimum score, which the
        // normalization below maps to 0.
        double score = 10/(1+Math.exp(x));
        
        // normalize
        double scoreLow = fModelSettings.getScoreMin();
        // Rescales [minimum score, 10] onto [0,10] and then clamps; with a minimum of 5, a raw
        // score of 7.5 becomes 5.
        double score0 = 10*(score - scoreLow)/(10 - scoreLow);
        score = Math.max(0, Math.min(10, score0));

        return score;
    }
    
    private double getCappedZScoreAbs(double zScore) {
        double zScoreAbs = Math.abs(zScore);
        double zScoreAbsCap = fModelSettings.getZScoreAbsCap();
        // Caps large |z| so that a single extreme point cannot add unlimited excess.
        zScoreAbs = Math.min(zScoreAbs, zScoreAbsCap);
        return zScoreAbs;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return String.format("AnomalyScoreCalculator: [settings=[\n%s], \nPn=%f, AccZ=%f, last=%f]",
                fModelSettings, fNormalProbability, fAccumulatedExcess, fLastComputedScore);
    }

    public AnomalyScoreSettings getSettings() {
        return fModelSettings;
    }

    /**
     * Package-level views of the internal probability and excess state.
     */
    double getP() { return fNormalProbability; }
    double getA() { return fAccumulatedExcess; }

    /**
     * Starts at 1.0, so the first alpha blend is weighted only by the reduction factor.
     */
    private double fNormalProbability = 1.0;
    private double fAccumulatedExcess = 0.0;
    private double fLastComputedScore = 0.0;
    /**
     * Milliseconds; 0 marks that no observation has been scored yet.
     */
    private long   fLastObservationTime = 0L;
    private final AnomalyScoreSettings fModelSettings;

}
