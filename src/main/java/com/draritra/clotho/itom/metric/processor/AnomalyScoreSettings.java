/*
 * Holds the fixed parameters of the anomaly score: the sigmoid offset and weight, the extra added
 * to out-of-bound z-scores, the z-score cap, the observation interval, and values derived from
 * time scales in minutes. The nested Builder collects the raw inputs and checks them. The private
 * constructor turns the time scales into per-minute decay alphas, an EWMA weight and the minimum
 * raw score. build() passes each new instance through a static, synchronized intern map, so equal
 * settings resolve to one shared instance. Equality and the hash use the derived values, and the
 * hash is cached at construction.
 */
package com.draritra.clotho.itom.metric.processor;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.draritra.clotho.itom.metric.common.model.AnomalyConstants;

import java.util.Map;

/**
 * Anomaly scoring uses several user settable configuration parameters
 * 
 * - Sigmoid offset/weight     : transform a-value to score using sigmoid function
 * - Anomaly/Normal Timescales : transform from a-value to time-based alpha
 * - Observation time          : measure time difference between anomaly scores
 * 
 * score = 10/(1+exp(offset-weight*A-value))
 */
public final class AnomalyScoreSettings {

    /**
     * Builder class for score model settings; equal settings are shared
     * through a cache of unique instances.
     */
    public static class Builder {
        /**
         * Static intern table shared by all builders. Key and value are the same instance, so a
         * lookup with an equal candidate returns the first instance stored. Nothing removes
         * entries except clearSettingsMap.
         */
        private static Map<AnomalyScoreSettings, AnomalyScoreSettings> fSettings = Maps.newHashMap();
        /**
         * Observation interval in minutes, one by default.
         */
        private double observationTime     = 1;
        private double sigmoidOffset       = AnomalyConstants.SIGMOID_OFFSET_DEFAULT;
        private double sigmoidWeight       = AnomalyConstants.SIGMOID_WEIGHT_DEFAULT;
        private double excessZScore        = AnomalyConstants.EXCESS_Z_SCORE_DEFAULT;
        private double anomTimeScaleMinutes      = AnomalyConstants.ANOMALY_MEMORY_TIME_MIN_DEFAULT;
        private double normTimeScaleMinutes      = AnomalyConstants.NORMAL_MEMORY_TIME_MIN_DEFAULT;
        private double normProbWeight      = AnomalyConstants.NORMAL_PROBABILITY_WEIGHT_DEFAULT;
        private double normProbTimeScaleMinutes  = AnomalyConstants.NORMAL_PROBABILITY_EWMA_TIMESCALE_MIN_DEFAULT;
        private double zScoreAbsCap        = AnomalyConstants.ZSCORE_ABS_CAP;
        
        public Builder() {
        }
        
        /**
         * The returned instance may not be the one just constructed: if equal settings already
         * exist, the earlier instance is returned and the new one is dropped.
         */
        public final AnomalyScoreSettings build() {
            AnomalyScoreSettings candidate = new AnomalyScoreSettings(this);
            AnomalyScoreSettings result = getUnique(candidate);
            return result;
        }
        
        /**
         * Synchronized on the Builder class, so concurrent builds of equal settings cannot store
         * two instances. The lookup depends on the value-based equals and hashCode of
         * AnomalyScoreSettings.
         */
        public static final synchronized AnomalyScoreSettings getUnique(AnomalyScoreSettings candidate) {
            AnomalyScoreSettings result = fSettings.get(candidate);
            if (result == null) {
                fSettings.put(candidate, candidate);
                result = candidate;
            }
            return result;
        }
        
        public Builder setObservationTime(double timeMinutes) {
            // checkArgument throws IllegalArgumentException for zero or negative intervals; a zero
            // interval would otherwise give an EWMA weight of 0.
            Preconditions.checkArgument(timeMinutes > 0.0);
            observationTime = timeMinutes;
            return this;
        }
        
        /**
         * Not checked, so any offset is accepted, including a negative one.
         */
        public Builder setSigmoidOffset(double offset) {
            sigmoidOffset = offset;
            return this;
        }
        
        public Builder setSigmoidWeight(double weight) {
            sigmoidWeight = weight;
            return this;
        }
        
        public Builder setExcessZScore(double excess) {
            // Zero is allowed and means deltaZ is only the distance past the bound.
            Preconditions.checkArgument(excess >= 0.0);
            excessZScore = excess;
            return this;
        }
        
        public Builder setAnomTimeScaleMinutes(double timeMinutes) {
            // Must be positive because the constructor computes exp(-1/T); a positive T keeps the
            // resulting alpha strictly between 0 and 1.
            Preconditions.checkArgument(timeMinutes > 0.0);
            anomTimeScaleMinutes = timeMinutes;
            return this;
        }
        
        public Builder setNormTimeScaleMinutes(double timeMinutes) {
            Preconditions.checkArgument(timeMinutes > 0.0);
            normTimeScaleMinutes = timeMinutes;
            return this;
        }
        
        public Builder setNormProbWeight(double weight) {
            // This weight scales the normal probability in the calculator's alpha blend, and the
            // [0,1] range keeps that blend between the two alphas.
            Preconditions.checkArgument(weight >= 0.0 && weight <= 1.0);
            normProbWeight = weight;
            return this;
        }
        
        public Builder setNormProbTimeScaleMinutes(double timeMinutes) {
            Preconditions.checkArgument(timeMinutes > 0.0);
            normProbTimeScaleMinutes = timeMinutes;
            return this;
        }
        
        public Builder setZScoreAbsCap(double cap) {
            // A positive cap keeps the capped |z| usable as a bound on the excess.
            Preconditions.checkArgument(cap > 0.0);
            zScoreAbsCap = cap;
            return this;
        }
        
        // package-private accessors 
        
        double getObservationTimeMinutes()      { return observationTime; }
        /**
         * Builder-side accessors, read by the private constructor.
         */
        double getSigmoidOffset()        { return sigmoidOffset; }
        double getSigmoidWeight()        { return sigmoidWeight; }
        double getExcessZScore()         { return excessZScore; }
        double getAnomTimeScaleMinutes()       { return anomTimeScaleMinutes; }
        double getNormTimeScaleMinutes()       { return normTimeScaleMinutes; }
        double getNormProbWeight()       { return normProbWeight; }
        double getNormProbTimeScaleMinutes()   { return normProbTimeScaleMinutes; }
        double getZScoreAbsCap()         { return zScoreAbsCap; }

        /**
         * Package-level helpers to inspect or reset the intern table. Clearing it does not affect
         * instances already handed out, so settings built after a clear are equal to earlier ones
         * but are not the same instance.
         */
        static int getSettingsMapSize() {
            return fSettings.size();
        }

        static void clearSettingsMap() { 
            fSettings.clear();
        }

        static {
            // add default settings:
            new Builder().build();
        }
    }
    
    /**
     * Private, so instances come only from the Builder.
     */
    private AnomalyScoreSettings(Builder builder) {
        fSigmoidOffset       = builder.getSigmoidOffset();
        fSigmoidWeight       = builder.getSigmoidWeight();
        fExcessZScore        = builder.getExcessZScore();
        fObservationIntervalMinutes = builder.getObservationTimeMinutes();
        double anomalousProbMemoryTime = builder.getAnomTimeScaleMinutes();
        double normalProbMemoryTime   = builder.getNormTimeScaleMinutes();
        // Turns a time scale T in minutes into a per-minute decay exp(-1/T): T = 1 gives about
        // 0.368 and T = 10 about 0.905. The calculator and toString recover T as -1/ln(alpha).
        fNormalAlpha         = Math.exp(-1.0/normalProbMemoryTime);
        fAnomalousAlpha      = Math.exp(-1.0/anomalousProbMemoryTime);
        fNormProbReductionFactor = builder.getNormProbWeight();
        // EWMA weight for one observation interval: a 1-minute interval and a 1-minute time scale
        // give 1 - e^-1 ≈ 0.632, and a longer time scale gives a smaller weight.
        fNormProbEwmaWeight  = 1.0 - Math.exp(-fObservationIntervalMinutes/builder.getNormProbTimeScaleMinutes());
        fZScoreAbsCap        = builder.getZScoreAbsCap();
        // The raw sigmoid score at zero accumulated excess, which the calculator maps to 0. An
        // offset of 0 gives 5, and a larger offset gives a lower minimum.
        fMinimumScore        = 10.0 / (1.0 + Math.exp(fSigmoidOffset));
        // Must come last, after every field it hashes has been set.
        fHashCode = computeHashCode();
    }
    
    /**
     * Get the sigmoid offset parameter
     */
    public double getSigmoidOffset() {
        return fSigmoidOffset;
    }
    
    /**
     * Get the sigmoid scale parameter
     */
    public double getSigmoidWeight() {
        return fSigmoidWeight;
    }
    
    /**
     * Get the time-based alpha for the normal mode
     */
    public double getNormalAlpha() {
        return fNormalAlpha;
    }
    
    /**
     * Get the time-based alpha for the anomalous mode
     */
    public double getAnomalousAlpha() {
        return fAnomalousAlpha;
    }
    
    /**
     * Get the weight of the normal mode computed probability
     */
    public double getNormProbReductionFactor() {
        return fNormProbReductionFactor;
    }
    
    /**
     * Get EWMA weight for normal mode probability
     */
    public double getNormProbEwmaWeight() {
        return fNormProbEwmaWeight;
    }
    
    /**
     * Get the amount of zScore counted as positive delta z
     */
    public double getExcessZScore() {
        return fExcessZScore;
    }
    
    /**
     * Get the the observation interval in minutes
     */
    public double getObservationInterval() {
        return fObservationIntervalMinutes;
    }
    
    /**
     * Get the z-score cap for anomaly score
     */
    public double getZScoreAbsCap() {
        return fZScoreAbsCap;
    }
    
    /**
     * Get the minimum score for the settings
     */
    public double getScoreMin() {
        return fMinimumScore;
    }
    
    @Override
    public final int hashCode() {
        return fHashCode;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof AnomalyScoreSettings)) return false;
        // Rejects cheaply on the cached hashes before comparing fields.
        if (obj.hashCode() != fHashCode) return false;
        AnomalyScoreSettings other = (AnomalyScoreSettings) obj;
        boolean result = this.equalsByValue(other);
        return result;
    }
    
    @Override
    public final String toString() {
        // The time scales are recomputed from the alphas, so a 1-minute scale prints as 1.0.
        String result = String.format("Sigmoid Offset   = %f\nSigmoid Weight   = %f\n" +
                "Norm Alpha       = %f (time-scale = %5.1f)\n" + 
                "Anom Alpha       = %f (time-scale = %5.1f)\n" + 
                "Reduct. Factor   = %f\n" +
                "Prob EWMA Weight = %f\n" +
                "Delta Z          = %f\n" +
                "Obs Time (min)   = %f\n" +
                "ZScore abs cap   = %f\n" +
                "Hash Code        = %d\n",
                fSigmoidOffset, fSigmoidWeight, 
                fNormalAlpha, -1.0/Math.log(fNormalAlpha), 
                fAnomalousAlpha, -1.0/Math.log(fAnomalousAlpha),
                fNormProbReductionFactor, fNormProbEwmaWeight, 
                fExcessZScore, fObservationIntervalMinutes,
                fZScoreAbsCap, fHashCode);      
        return result;
    }
    
    /**
     * Compares the nine stored values bit for bit, not the raw builder inputs. The minimum score
     * is not compared, but it follows from the sigmoid offset, which is. Two builders whose time
     * scales produce identical alphas and EWMA weight therefore give equal settings.
     */
    final boolean equalsByValue(AnomalyScoreSettings other) {
        if (Double.doubleToLongBits(this.fSigmoidOffset) != Double.doubleToLongBits(other.fSigmoidOffset)) return false;
        if (Double.doubleToLongBits(this.fSigmoidWeight) != Double.doubleToLongBits(other.fSigmoidWeight)) return false;
        if (Double.doubleToLongBits(this.fNormProbEwmaWeight) != Double.doubleToLongBits(other.fNormProbEwmaWeight)) return false;
        if (Double.doubleToLongBits(this.fNormProbReductionFactor) != Double.doubleToLongBits(other.fNormProbReductionFactor)) return false;
        if (Double.doubleToLongBits(this.fExcessZScore) != Double.doubleToLongBits(other.fExcessZScore)) return false;
        if (Double.doubleToLongBits(this.fAnomalousAlpha) != Double.doubleToLongBits(other.fAnomalousAlpha)) return false;
        if (Double.doubleToLongBits(this.fNormalAlpha) != Double.doubleToLongBits(other.fNormalAlpha)) return false;
        if (Double.doubleToLongBits(this.fObservationIntervalMinutes) != Double.doubleToLongBits(other.fObservationIntervalMinutes)) return false;
        if (Double.doubleToLongBits(this.fZScoreAbsCap) != Double.doubleToLongBits(other.fZScoreAbsCap)) return false;
        return true;
    }

    /**
     * Folds the same nine fields that equalsByValue compares, so equal settings always have equal
     * hashes.
     */
    private int computeHashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(fSigmoidOffset);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fSigmoidWeight);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fNormProbEwmaWeight);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fNormProbReductionFactor);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fExcessZScore);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fAnomalousAlpha);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fNormalAlpha);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fObservationIntervalMinutes);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fZScoreAbsCap);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    private final double fSigmoidOffset;
    private final double fSigmoidWeight;
    private final double fNormalAlpha;
    private final double fAnomalousAlpha;
    /**
     * From setNormProbWeight, in [0,1].
     */
    private final double fNormProbReductionFactor;
    /**
     * In (0,1) for a positive interval and time scale.
     */
    private final double fNormProbEwmaWeight;
    private final double fExcessZScore;
    private final double fObservationIntervalMinutes;
    private final double fZScoreAbsCap;
    /**
     * Depends only on the sigmoid offset.
     */
    private final double fMinimumScore;
    /**
     * Computed once, since every field it covers is final.
     */
    private final int    fHashCode;
}
