/*
 * Holds the validated inputs of a width-override calculation: upper and lower bounds, target time
 * steps for each side, a control factor, an observation interval and a critical level. Instances
 * are made only through Builder, whose setters reject bad single values at once. Its build checks
 * that required values are present, fills in defaults for the optional ones, and checks that the
 * bounds are ordered. The resulting object exposes its values through getters and has no setters.
 */
package com.draritra.clotho.itom.analytics.common.stats;

import com.draritra.clotho.itom.metric.common.model.AnomalyConstants;

public class WidthOverridesCalculatorSettings {

    /**
     * Fields start as null, meaning not set, which is how build tells required values apart from
     * optional ones.
     */
    public static class Builder {

        /**
         * Both bounds and both target step counts have no default and must be set before calling
         * this.
         */
        public WidthOverridesCalculatorSettings build() {
            if (fUpperBound == null) {
                throw new IllegalArgumentException("Upper bound must be specified.");
            }
            if (fLowerBound == null) {
                throw new IllegalArgumentException("Lower bound must be specified.");
            }
            if (fUpperTargetTimeSteps == null) {
                throw new IllegalArgumentException("Upper target time steps must be specified.");
            }
            if (fLowerTargetTimeSteps == null) {
                throw new IllegalArgumentException("Lower target time steps must be specified.");
            }
            // Defaults are written into the builder itself, so a later build from the same builder
            // keeps them: control factor 3.0, critical level 9, and the observation interval from
            // AnomalyConstants.
            if (fControlFactor == null) {
                fControlFactor = 3.0;
            }
            if (fObservationInterval == null) {
                fObservationInterval = AnomalyConstants.OBSERVATION_INTERVAL_SECONDS_DEFAULT;
            }
            if (fCriticalLevel == null) {
                fCriticalLevel = 9;
            }

            // Equal bounds pass, so lower 5 with upper 5 builds, while lower 6 with upper 5
            // throws.
            if (fLowerBound > fUpperBound) {
                throw new IllegalArgumentException("Lower bound must be less than or equal to upper bound.");
            }

            return new WidthOverridesCalculatorSettings(fUpperBound, fUpperTargetTimeSteps, fLowerBound, fLowerTargetTimeSteps,
                    fControlFactor, fObservationInterval, fCriticalLevel);
        }

        /**
         * Zero is accepted; only negative counts throw.
         */
        public Builder setUpperTargetTimeSteps(final int upperTargetTimeSteps) {
            if (upperTargetTimeSteps < 0) {
                throw new IllegalArgumentException("Upper target time steps must be greater than or equal to 0.");
            }

            fUpperTargetTimeSteps = upperTargetTimeSteps;
            return this;
        }

        public Builder setLowerTargetTimeSteps(final int lowerTargetTimeSteps) {
            if (lowerTargetTimeSteps < 0) {
                throw new IllegalArgumentException("Lower target time steps must be greater than or equal to 0.");
            }

            fLowerTargetTimeSteps = lowerTargetTimeSteps;
            return this;
        }

        /**
         * Bounds and control factor take any value here; the only check on them is the ordering
         * test in build.
         */
        public Builder setUpperBound(final double upperBound) {
            fUpperBound = upperBound;
            return this;
        }

        public Builder setLowerBound(final double lowerBound) {
            fLowerBound = lowerBound;
            return this;
        }

        public Builder setControlFactor(final double controlFactor) {
            fControlFactor = controlFactor;
            return this;
        }

        /**
         * Unlike the other numbers, the interval must be strictly positive.
         */
        public Builder setObservationInterval(final int observationInterval) {
            if (observationInterval <= 0) {
                throw new IllegalArgumentException("Obervation interval must be greater than 0");
            }
            fObservationInterval = observationInterval;
            return this;
        }

        /**
         * Both ends are inclusive, so 0 and 10 are accepted and 11 throws.
         */
        public Builder setCriticalLevel(final int criticalLevel) {
            if ((criticalLevel < 0) || (criticalLevel > 10)) {
                throw new IllegalArgumentException("Critical level must be within [0, 10].");
            }
            fCriticalLevel = criticalLevel;
            return this;
        }

        private Integer fUpperTargetTimeSteps;
        private Integer fLowerTargetTimeSteps;
        private Double fUpperBound;
        private Double fLowerBound;
        private Double fControlFactor;
        private Integer fObservationInterval;
        private Integer fCriticalLevel;
    }

    /**
     * Private so that instances come only from Builder.build, after its checks.
     */
    private WidthOverridesCalculatorSettings(final double upperBound, final int upperTargetTimeSteps, final double lowerBound,
                                             final int lowerTargetTimeSteps, double controlFactor, int observationInterval, int criticalLevel) {
        fUpperBound = upperBound;
        fUpperTargetTimeSteps = upperTargetTimeSteps;
        fLowerBound = lowerBound;
        fLowerTargetTimeSteps = lowerTargetTimeSteps;
        fControlFactor = controlFactor;
        fObservationInterval = observationInterval;
        fCriticalLevel = criticalLevel;
    }

    public int getUpperTargetTimeSteps() {
        return fUpperTargetTimeSteps;
    }

    public int getLowerTargetTimeSteps() {
        return fLowerTargetTimeSteps;
    }

    public double getUpperBound() {
        return fUpperBound;
    }

    public double getLowerBound() {
        return fLowerBound;
    }

    public double getControlFactor() {
        return fControlFactor;
    }

    public int getObservationInterval() {
        return fObservationInterval;
    }

    public int getCriticalLevel() {
        return fCriticalLevel;
    }

    /**
     * Set once by the constructor; no code in this class changes them afterwards.
     */
    private double fUpperBound;
    private int fUpperTargetTimeSteps;
    private double fLowerBound;
    private int fLowerTargetTimeSteps;
    private double fControlFactor;
    private int fObservationInterval;
    private int fCriticalLevel;

}
