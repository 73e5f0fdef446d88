/*
 * Holds an immutable set of tuning values for fitting a local level Kalman filter model: log-scale
 * noise variances, timing values, limits on gain and weighting, a median-variance switch and
 * optional exclusion windows. Instances come either from the no-argument constructor, which uses
 * fixed defaults, or from the Builder, which lets a caller set any subset and fills the rest with
 * the same defaults in build(). Both paths end in the package-private constructor. That
 * constructor rejects a non-positive interval, timescale, gain, window size or alpha with
 * IllegalArgumentException before any field is assigned.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.analytics.common.LearnerExclusionWindows;
import com.draritra.clotho.itom.metric.common.model.AnomalyConstants;

public class LocalLevelKalmanFilterModelFitterSettings {
    
    /**
     * Log-scale variances accept any double, negative included, because the constructor
     * range-checks only the interval, timescale, gain, window size and alpha.
     */
    private final double fLogObsNoiseVariance;
    private final double fLogStateNoiseVariance;
    private final int fExpectedObservationIntervalSeconds;
    private final int fChangeTimescaleSeconds;
    private final double fMaxKalmanGain;
    private final boolean fUseMedianVariance;
    private final int fWindowSizeInMinutes;
    private final double fMaxWeightAlpha;
    private final double fMinStdJumpFraction;
    /**
     * May be null: the no-argument constructor passes null, and the Builder supplies no default
     * for it.
     */
    private final LearnerExclusionWindows fExclusionWindows;
    
    /**
     * Fields are boxed so that null means not yet set; build() replaces each null except the
     * exclusion windows with a default.
     */
    public static class Builder {
        private Double fLogObsNoiseVariance;
        private Double fLogStateNoiseVariance;
        private Integer fExpectedObservationIntervalSeconds;
        private Integer fChangeTimescaleSeconds;
        private Double fMaxKalmanGain;
        private Boolean fUseMedianVariance;
        private Integer fWindowSizeInMinutes;
        private Double fMaxWeightAlpha;
        private Double fMinStdJumpFraction;
        private LearnerExclusionWindows fExclusionWindows;
        
        /**
         * Every setter ignores a null argument, so passing null keeps whatever was set earlier
         * rather than restoring the default; a non-null value goes into the log-variance field
         * exactly as passed.
         */
        public Builder setObsNoiseVariance(Double obsNoiseVar) {
            if (obsNoiseVar != null)
                this.fLogObsNoiseVariance = obsNoiseVar;
            
            return this;
        }
        
        public Builder setStateNoiseVariance(Double stateNoiseVar) {
            if (stateNoiseVar != null)
                this.fLogStateNoiseVariance = stateNoiseVar;
            
            return this;
        }
        
        public Builder setExpectedObservationIntervalSec(Integer expectedObsIntervalSeconds) {
            if (expectedObsIntervalSeconds != null)
                this.fExpectedObservationIntervalSeconds = expectedObsIntervalSeconds;
            
            return this;
        }
        
        public Builder setChangeTimescaleSec(Integer changeTimescaleSeconds) {
            if (changeTimescaleSeconds != null)
                this.fChangeTimescaleSeconds = changeTimescaleSeconds;
            
            return this;
        }
        
        public Builder setMaxKalmanGain(Double maxKalmanGain) {
            if (maxKalmanGain != null)
                this.fMaxKalmanGain = maxKalmanGain;
            
            return this;
        }
        
        public Builder setUseMedianVariance(Boolean useMedianVariance) {
            if (useMedianVariance != null)
                this.fUseMedianVariance = useMedianVariance;
            
            return this;
        }
        
        public Builder setWindowSizeMinutes(Integer windowSizeMinutes) {
            if (windowSizeMinutes != null)
                this.fWindowSizeInMinutes = windowSizeMinutes;
            
            return this;
        }
        
        public Builder setMaxWeightAlpha(Double maxWeightAlpha) {
            if (maxWeightAlpha != null)
                this.fMaxWeightAlpha = maxWeightAlpha;
            
            return this;
        }
        
        public Builder setMinStdJumpFraction(Double minStdJumpFraction) {
            if (minStdJumpFraction != null)
                this.fMinStdJumpFraction = minStdJumpFraction;
            
            return this;
        }
        
        /**
         * Unlike the other fields, an exclusion window object left unset stays null after build().
         */
        public Builder setExclusionWindows(LearnerExclusionWindows exclusionWindows) {
            if (exclusionWindows != null)
                this.fExclusionWindows = exclusionWindows;
            
            return this;
        }
        
        /**
         * Defaults are written back into the builder's own fields, so a second build() sees them
         * as already set. They match the no-argument constructor; for example, an unset gain
         * becomes 0.25 and an unset window becomes 30 minutes.
         */
        public LocalLevelKalmanFilterModelFitterSettings build() {
            if (this.fLogObsNoiseVariance == null)
                this.fLogObsNoiseVariance = 4.605170185988092;
            if (this.fLogStateNoiseVariance == null)
                this.fLogStateNoiseVariance = 4.605170185988092;
            if (this.fExpectedObservationIntervalSeconds == null)
                this.fExpectedObservationIntervalSeconds = AnomalyConstants.OBSERVATION_INTERVAL_SECONDS_DEFAULT;
            if (this.fChangeTimescaleSeconds == null)
                this.fChangeTimescaleSeconds = AnomalyConstants.CHANGE_DETECTION_TIMESCALE_SEC_DEFAULT;
            if (this.fMaxKalmanGain == null)
                this.fMaxKalmanGain = 0.25;
            if (this.fUseMedianVariance == null)
                this.fUseMedianVariance = true;
            if (this.fWindowSizeInMinutes == null)
                this.fWindowSizeInMinutes = 30;
            // The double divisions give 0.25 for the alpha cap and 0.2 for the jump fraction.
            if (this.fMaxWeightAlpha == null)
                this.fMaxWeightAlpha = 1.0 / 4.0;
            if (this.fMinStdJumpFraction == null)
                this.fMinStdJumpFraction = 1.0 / 5.0;
            // Range checks happen only in the constructor. A bad setter value such as
            // setMaxKalmanGain(0.0) therefore surfaces as IllegalArgumentException from build(),
            // not from the setter.
            return new LocalLevelKalmanFilterModelFitterSettings(this.fLogObsNoiseVariance, this.fLogStateNoiseVariance, 
                                                                 this.fExpectedObservationIntervalSeconds, this.fChangeTimescaleSeconds, 
                                                                 this.fMaxKalmanGain, this.fUseMedianVariance, 
                                                                 this.fWindowSizeInMinutes, this.fMaxWeightAlpha, 
                                                                 this.fMinStdJumpFraction, this.fExclusionWindows);
        }
    }
    
    /**
     * Uses the same values that Builder.build() produces when nothing is set, with the exclusion
     * windows left null.
     */
    public LocalLevelKalmanFilterModelFitterSettings() {
        this(4.605170185988092,
                4.605170185988092,
                AnomalyConstants.OBSERVATION_INTERVAL_SECONDS_DEFAULT,
                AnomalyConstants.CHANGE_DETECTION_TIMESCALE_SEC_DEFAULT,
                0.25, true, 30, 1.0 / 4.0, 1.0 / 5.0, null);
    }
    
    /**
     * Package-private, so code outside this package gets instances only through the no-argument
     * constructor or the Builder.
     */
    LocalLevelKalmanFilterModelFitterSettings(double logObsNoiseVariance, double logStateNoiseVariance, 
                                              int expectedObservationIntervalSeconds, int changeTimescaleSeconds, 
                                              double maxKalmanGain, boolean useMedianVariance, 
                                              int windowSizeInMinutes, double maxWeightAlpha, 
                                              double minStdFractionOfJump, LearnerExclusionWindows exclusionWindows) {
        // Each check requires a strictly positive value, so zero fails as well as negatives. The
        // first check that fails decides the exception message.
        if (expectedObservationIntervalSeconds <= 0)
            throw new IllegalArgumentException("Expected observation interval must be positive");
        if (changeTimescaleSeconds <= 0)
            throw new IllegalArgumentException("Change timescale must be positive");
        if (maxKalmanGain <= 0.0)
            throw new IllegalArgumentException("Max kalman gain must be positive");
        if (windowSizeInMinutes <= 0)
            throw new IllegalArgumentException("Window size in minutes must be positive");
        if (maxWeightAlpha <= 0.0)
            throw new IllegalArgumentException("Max weight alpha must be positive");
        
        this.fLogObsNoiseVariance = logObsNoiseVariance;
        this.fLogStateNoiseVariance = logStateNoiseVariance;
        this.fExpectedObservationIntervalSeconds = expectedObservationIntervalSeconds;
        this.fChangeTimescaleSeconds = changeTimescaleSeconds;
        this.fMaxKalmanGain = maxKalmanGain;
        this.fUseMedianVariance = useMedianVariance;
        this.fWindowSizeInMinutes = windowSizeInMinutes;
        this.fMaxWeightAlpha = maxWeightAlpha;
        this.fMinStdJumpFraction = minStdFractionOfJump;
        this.fExclusionWindows = exclusionWindows;
    }
    
    public double getLogObsNoiseVariance() {
        return fLogObsNoiseVariance;
    }

    public double getLogStateNoiseVariance() {
        return fLogStateNoiseVariance;
    }

    public int getExpectedObservationIntervalSeconds() {
        return fExpectedObservationIntervalSeconds;
    }

    public int getChangeTimescaleSeconds() {
        return fChangeTimescaleSeconds;
    }

    public double getMaxKalmanGain() {
        return fMaxKalmanGain;
    }

    /**
     * Defaults to true through both construction paths.
     */
    public boolean useMedianVariance() {
        return fUseMedianVariance;
    }
    
    public int getWindowSizeInMinutes() {
        return fWindowSizeInMinutes;
    }
    
    public double getMaxWeightAlpha() {
        return fMaxWeightAlpha;
    }
    
    public double getMinStdJumpFraction() {
        return fMinStdJumpFraction;
    }
    
    public LearnerExclusionWindows getExclusionWindows() {
        return fExclusionWindows;
    }
}
