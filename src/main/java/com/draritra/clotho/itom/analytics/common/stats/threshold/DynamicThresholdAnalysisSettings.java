package com.draritra.clotho.itom.analytics.common.stats.threshold;

/**
 * @brief Contains configuration setting which are used when analyzing a time series. 
 */
public class DynamicThresholdAnalysisSettings {
    
    /**
     * Each setter stores its value unchecked and returns the same builder so calls can be chained.
     * Fields not set keep the defaults below.
     */
    public static class Builder {
        
        private boolean fErrorSmoothing = true;
        /**
         * 1 / 36.5 divides in floating point because 36.5 is a double, giving about 0.0274.
         * EwmaCalculator rejects values outside 0 to 1, but only when error smoothing is on.
         */
        private double  fEwmaAlpha = 1/36.5;
        /**
         * The analyzer averages the first 2 * 250 = 500 smoothed errors and writes that mean into
         * the first 250.
         */
        private int     fBeginningSmoothingLength = 250;
        /**
         * This is divided by the observation interval using integer division. With the defaults,
         * 30 / 1 = 30 points on each side of an anomaly; 30 / 7 would give 4.
         */
        private int     fErrorBufferMinutes = 30;
        private double  fControlFactorSearchStart = 3.0;
        private double  fControlFactorSearchInterval = 0.5;
        /**
         * With the default start and interval, 19 candidates run from 3.0 to 3.0 + 18 * 0.5 =
         * 12.0. A count of 0 means no search, and the start value is returned.
         */
        private int     fControlFactorSearchCount = 19;
        /**
         * A candidate z is accepted only if its group count is no more than this limit.
         */
        private int     fErrorSequenceLimit = 5;
        /**
         * Must not be 0, because the analyzer divides by it. An interval larger than the error
         * buffer gives 0 buffer points, and then no index is ever marked anomalous.
         */
        private int     fExpectedObservationIntervalMinutes = 1;
        /**
         * A series with fewer observations than this skips the search and gets the search start as
         * its threshold.
         */
        private int     fMinimumDatapointCount = 5000;
        
        public Builder setErrorSmoothing(boolean errorSmoothing) {
            this.fErrorSmoothing = errorSmoothing;
            return this;
        }

        public Builder setEwmaAlpha(double ewmaAlpha) {
            this.fEwmaAlpha = ewmaAlpha;
            return this;
        }

        public Builder setBeginningSmoothingLength(int beginningSmoothingLength) {
            this.fBeginningSmoothingLength = beginningSmoothingLength;
            return this;
        }
        
        public Builder setErrorBufferMinutes(int errorBufferMinutes) {
            this.fErrorBufferMinutes = errorBufferMinutes;
            return this;
        }
        
        public Builder setControlFactorSearchStart(double controlFactorSearchStart) {
            this.fControlFactorSearchStart = controlFactorSearchStart;
            return this;
        }

        public Builder setControlFactorSearchInterval(double controlFactorSearchInterval) {
            this.fControlFactorSearchInterval = controlFactorSearchInterval;
            return this;
        }
        
        public Builder setControlFactorSearchCount(int controlFactorSearchCount) {
            this.fControlFactorSearchCount = controlFactorSearchCount;
            return this;
        }
        
        public Builder setErrorSequenceLimit(int errorSequenceLimit) {
            this.fErrorSequenceLimit = errorSequenceLimit;
            return this;
        }
        
        public Builder setExpectedObservationIntervalMinutes(int expectedObservationIntervalMinutes) {
            this.fExpectedObservationIntervalMinutes = expectedObservationIntervalMinutes;
            return this;
        }
        
        public Builder setMinimumDatapointCount(int minimumDatapointCount) {
            this.fMinimumDatapointCount = minimumDatapointCount;
            return this;
        }
        
        /**
         * Each call makes a new instance from the builder's current values. Later setter calls on
         * the builder do not change instances already built.
         */
        public DynamicThresholdAnalysisSettings build() {
            return new DynamicThresholdAnalysisSettings(fErrorSmoothing, fEwmaAlpha, fBeginningSmoothingLength, fErrorBufferMinutes, fControlFactorSearchStart, fControlFactorSearchInterval, 
                    fControlFactorSearchCount, fErrorSequenceLimit, fExpectedObservationIntervalMinutes,fMinimumDatapointCount);
        }
    }
    
    /**
     *  Flag to turn off error smoothing.
     */
    private final boolean fErrorSmoothing;
    
    /**
     *  EWMA alpha to be used with error smoothing.
     */
    private final double fEwmaAlpha;
    
    /**
     *  Length of data points to smooth over at the beginning of the timeseries.
     *  After running EWMA on the error, all error points before this cutoff
     *  point will be replaced by the mean error of this section.
     */
    private final int fBeginningSmoothingLength;
    
    /**
     *  Width of the window (in minutes) surrounding an anomalous point that
     *  is considered when tuning the our threshold.
     */
    private final int fErrorBufferMinutes;
    
    /**
     * Starting point (in z-score-space) from which we search
     * for the optimal control factor.
     */
    private final double fControlFactorSearchStart;
    
    /**
     * Search increment (in z-score-space) for finding the optimal control factor.
     */
    private final double fControlFactorSearchInterval;
    
    /**
     * Number of search increments by which to increment the control factor in the original
     * search point to find a new optimal threshold.
     */
    private final int fControlFactorSearchCount;
    
    /**
     * Max number of consecutive sections of anomalous values before the timeseries will not be
     * considered to have a good fit to a dynamic threshold.
     */
    private final int fErrorSequenceLimit;
    
    /**
     * The expected observation interval (in whole minutes).
     */
    private int fExpectedObservationIntervalMinutes;
    
    /**
     * The minimum number of data observations needed to for a dynamic threshold analysis.
     */
    private final int fMinimumDatapointCount;
  
    /**
     * Reached only through Builder.build(); no argument is checked here.
     */
    private DynamicThresholdAnalysisSettings(boolean errorSmoothing, double ewmaAlpha, int beginningSmoothingLength, int errorBufferMinutes, 
                                             double controlFactorSearchStart, double controlFactorSearchInterval, int controlFactorSearchCount, 
                                             int errorSequenceLimit, int expectedObservationIntervalMinutes, int minimumDatapointCount) {
        
        fErrorSmoothing = errorSmoothing;
        fEwmaAlpha = ewmaAlpha;
        fBeginningSmoothingLength = beginningSmoothingLength;
        fErrorBufferMinutes = errorBufferMinutes;
        fControlFactorSearchStart = controlFactorSearchStart;
        fControlFactorSearchInterval = controlFactorSearchInterval;
        fControlFactorSearchCount = controlFactorSearchCount;
        fErrorSequenceLimit = errorSequenceLimit;
        fExpectedObservationIntervalMinutes = expectedObservationIntervalMinutes;
        fMinimumDatapointCount = minimumDatapointCount;
    }
  
    /**
     * Need to set the expected observation interval if the interval changes.
     *
     * @param[in] expectedObsIntervalMinutes The expected interval (in whole minutes) between observations. 
     */
    public void setExpectedObservationIntervalMinutes(int expectedObsIntervalMinutes) {
        // This is the only field that can change after construction. Every analyzer sharing this
        // instance sees the new interval on its next call.
        fExpectedObservationIntervalMinutes = expectedObsIntervalMinutes; 
    }
  
    /**
     * Are we going to do error smoothing before finding the threshold?
     *
     * @return True if we are to do error smoothing, false otherwise
     */
    public boolean doErrorSmoothing() {
        return fErrorSmoothing;
    }

    /**
     * Get the EWMA alpha value.
     *
     * @return The EWMA alpha value
     */
    public double getEwmaAlpha() {
        return fEwmaAlpha;
    }

    /**
     * Get the length of data points to smooth over at the beginning of the timeseries
     * 
     * @return The beginning smoothing length
     */
    public int getBeginningSmoothingLength() {
        return fBeginningSmoothingLength;
    }

    /**
     * Gets the width of the window surrounding an anomalous data point
     * which is considered when calculating the threshold.
     *
     * @return The error buffer minutes
     */
    public int getErrorBufferMinutes() {
        return fErrorBufferMinutes;
    }

    /**
     *  @brief Get the starting point (in z-score-space) from which we search
     *         for the optimal control factor.
     * 
     *  @return The control factor search start
     */
    public double getControlFactorSearchStart() {
        return fControlFactorSearchStart;
    }

    /**
     * Get the increment (in z-score-space) which we use to search
     * for the control factor.
     * 
     * @return The control factor search interval
     */
    public double getControlFactorSearchInterval() {
        return fControlFactorSearchInterval;
    }

    /**
     * Get the number of times we will increment the threshold z-score
     * from the starting point to check for the optimal control factor.
     * 
     * @return The control factor search count
     */
    public int getControlFactorSearchCount() {
        return fControlFactorSearchCount;
    }

    /**
     * Get the maximum number of consecutive sequences of anomalous
     * individual values before it is determined that the timeseries
     * will not be able to produce a good fit to a dynamic threshold.
     * 
     * @return The error sequence limit
     */
    public int getErrorSequenceLimit() {
        return fErrorSequenceLimit;
    }

    /**
     * @brief Get the expected observation interval (in whole minutes).
     * 
     * @return The expected observation interval in minutes
     */
    public int getExpectedObservationIntervalInMinutes() {
        return fExpectedObservationIntervalMinutes;
    }

    /**
     * @brief Returns the minimum number of data observations needed for 
     *        a dynamic threshold analysis.
     * 
     * @return The min data observations
     */
    public int getMinimumDatapointCount() { 
        return fMinimumDatapointCount;
    }

}
