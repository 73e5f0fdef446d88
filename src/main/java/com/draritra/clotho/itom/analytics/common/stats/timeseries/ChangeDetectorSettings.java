package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Objects;

/**
 * These settings are to configure the parameters for the CUSUM ChangeDetector,
 * which is used to detect an impulse response forcing function. CUSUM detects
 * a pair of pulses: the upward-start pulse (transitioning from off to on) and
 * the downward-stop pulse (transitioning from on to off). Configurable by the
 * user, the forcing function algorithm will trigger an episode when upward
 * pulse was detected and suppress anomalies. When the downward-stop occurs, the
 * episode is terminated and regular anomaly detection resumes.
 *
 */
public final class ChangeDetectorSettings {

    /**
     * Threshold must be exceeded to trigger a change.
     */
    private final double fTriggerThreshold;

    /**
     * Threshold must be under this value to count towards calming the system
     */
    private final double fCalmThreshold;

    /**
     * Number of values under the {@link #fCalmThreshold} before a change ends
     */
    private final int fCalmCount;

    /** Hash code computed once at construction */
    private final int fHashCode;
    

    /**
     * Builder for ChangeDetectorSettings. First, a new Builder must be created.
     * Adjust the parameters and then build. Each unique setting will flyweight
     * 
     */
    public static class Builder {
        
        /** Static cache of all settings */
        private static Map<ChangeDetectorSettings, ChangeDetectorSettings> fSettings =
                Maps.newHashMap();
        
        /** Default trigger threshold of 4 */
        private double fTriggerThreshold = 4.0;
        
        /** Default calm sigma of 1 */
        private double fCalmThreshold = 1.0;
        
        /** Default calm count of 3 values */
        private int fCalmCount = 3;
        
        
        /**
         * Builds the default settings and inserts that instance into the
         * flyweight.
         */
        static {
            // This runs once when Builder is loaded, so the default settings (trigger 4.0, calm
            // 1.0, count 3) are already cached before any caller builds. clearSettingsMap removes
            // them as well.
            new Builder().build();
        }
        
        
        /**
         * Construct the ChangeDetectorSettings using the current state. If the
         * values have already been used, then the other reference is used
         * 
         * @return the ChangeDetectorSettings instance of the built settings
         */
        public final ChangeDetectorSettings build() {
            
            // Equal thresholds are rejected too, so trigger 1.0 with calm 1.0 throws. The check
            // runs here rather than in the setters, so the two thresholds may be set in either
            // order. A trigger of 0.0 always fails here, because the calm threshold is never
            // negative.
            if (fTriggerThreshold <= fCalmThreshold) {
                throw new IllegalArgumentException(
                        "Trigger threshold must be larger than calm threshold");
            }
            
            // The fresh instance mainly serves as the lookup key. If an equal instance is already
            // cached, this one is dropped and the cached one is returned, so equal settings share
            // one instance.
            final ChangeDetectorSettings temp = new ChangeDetectorSettings(this);
            final ChangeDetectorSettings result = getUnique(temp);
            return result;
        }

        
        /**
         * Inserts a settings instance into the Flyweight if it does not exist
         * or uses the instance already there.
         * 
         * @param settings the built ChangeDetectorSettings
         * @return the ChangeDetectorSettings actually used
         */
        public static final synchronized ChangeDetectorSettings getUnique(final ChangeDetectorSettings settings) {
            
            // The method is static synchronized, so it locks Builder.class and the get and the put
            // happen as one step. Two threads building equal settings then receive the same
            // instance.
            ChangeDetectorSettings result = fSettings.get(settings);
            if (result == null) {
                fSettings.put(settings, settings);
                result = settings;
            }
            
            return result;
        }
        
        /**
         * Builder setter method for the trigger threshold
         * @param t the threshold of cumulative change desired to hit 
         * @return this builder
         */
        public Builder setTriggerThreshold(final double t) {
            // Only negative values are rejected here. 0.0 passes this setter, despite the message.
            if (t < 0.0) {
                throw new IllegalArgumentException("Trigger threshold must be positive");
            }
            
            fTriggerThreshold = t;
            return this;
        }
        
        /**
         * Builder setter method for the calm threshold
         * @param t the threshold of cumulative change desired to hit 
         * @return this builder
         */
        public Builder setCalmThreshold(final double t) {
            // Only negative values are rejected here, so a calm threshold of 0.0 is accepted.
            if (t < 0.0) {
                throw new IllegalArgumentException("Calm threshold must be positive");
            }
            
            fCalmThreshold = t;
            return this;
        }
        
        /**
         * Builder setter method for the calm count value
         * @param c the number of values under the calm threshold to end episode 
         * @return this builder
         */
        public Builder setCalmCount(final int c) {
            // Both zero and negative counts are rejected.
            if (c <= 0) {
                throw new IllegalArgumentException("Calm count must be positive");
            }
            
            fCalmCount = c;
            return this;
        }
        
        /**
         * Builder getter method for the trigger threshold
         * @return the current trigger threshold
         */
        double getTriggerThreshold() {
            return fTriggerThreshold;
        }
        
        /**
         * Builder getter method for the calm threshold
         * @return the current calm threshold
         */
        double getCalmThreshold() {
            return fCalmThreshold;
        }
        
        /**
         * Builder getter method for the calm count
         * @return the current calm count
         */
        int getCalmCount() {
            return fCalmCount;
        }
        
        
        /**
         * Static accessor for the number of all Flyweight settings
         * @return the current number of flyweight setting instances
         */
        static int getSettingsMapSize() {
            return fSettings.size();
        }
        
        
        /**
         * Static clear method for the Flyweight settings
         */
        static void clearSettingsMap() {
            // This also drops the defaults inserted by the static block. Later builds cache new
            // instances that are equal to, but not the same as, instances handed out before the
            // clear.
            fSettings.clear();
        }
    }
    
    
    /**
     * Private constructor path used by the Builder. It will configure the
     * settings unique to this ChangeDetectorSettings and compute the hashCode
     * so this is a safe, fixed value.
     * 
     * @param builder the real holder of settings for the setting fields
     */
    private ChangeDetectorSettings(final Builder builder) {
        fTriggerThreshold = builder.getTriggerThreshold();
        fCalmThreshold = builder.getCalmThreshold();
        fCalmCount = builder.getCalmCount();
        
        // All fields are final and set above, so this hash stays valid for the object's life. That
        // keeps the object usable as a key in the flyweight HashMap.
        fHashCode = computeHashCode();
    }


    /**
     * Accessor for CUSUM cumulative sum upper limit { Tp+ or Tp- }.
     * 
     * @return the trigger threshold for CUSUM S+ or S- direction.
     */
    public double getTriggerThreshold() {
        return fTriggerThreshold;
    }
    
    
    /**
     * @return the threshold cumulative sum lower limit to be under to count as
     * calm.
     */
    public double getCalmThreshold() {
        return fCalmThreshold;
    }
    
    /**
     * Accessor for the "number of calm values" needed to end a change.
     * 
     * @return the threshold count of values under the calm threshold
     */
    public int getCalmCount() {
        return fCalmCount;
    }
    
    
    @Override
    public final String toString() {
        return String.format("Trigger Threshold = %f\n" + 
                "Calm Threshold = %f\n" + "Calm Count = %d\n",
                fTriggerThreshold, fCalmThreshold, fCalmCount);
    }
    
    
    @Override
    public final int hashCode() {
        return fHashCode;
    }

    
    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ChangeDetectorSettings that = (ChangeDetectorSettings) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0. Objects.hash boxes
        // the doubles, and Double.hashCode follows the same bit view, so equal objects always hash
        // equally.
        return Double.compare(that.fTriggerThreshold, fTriggerThreshold) == 0 &&
               Double.compare(that.fCalmThreshold, fCalmThreshold) == 0 &&
                      fCalmCount == that.fCalmCount;
    }

    
    /**
     * This computes the hashCode for this object. This needs to use all
     * unique fields so it exactly matches the hashCode behavior of equals()
     * 
     * @return the hash code for this object
     */
    private int computeHashCode() {
        return Objects.hash(fTriggerThreshold, fCalmThreshold, fCalmCount);
    }

}
