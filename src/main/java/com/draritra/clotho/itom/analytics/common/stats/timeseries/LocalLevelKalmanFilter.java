package com.draritra.clotho.itom.analytics.common.stats.timeseries;

/**
* LocalLevelKalmanFilter implements a Kalman filter for a local level state-space model. Both observation 
* and state noise terms are assumed to be independently and identically distributed as Gaussian.
*/
public class LocalLevelKalmanFilter {   
    
    /**
     * The predictor is both the current level estimate and the one-step prediction of the next
     * observation.
     */
    private double fPredictor;          // aHat
    private double fStateVariance;      // P
    private double fLastPredictorError; // e
    private double fPredictorErrorVariance; // F
    private long fLastObservationTime;  // t (or, more correctly, tMinus1)
    
    /**
     * Per-step snapshot of prediction error, Kalman gain and prediction error variance, filled by
     * an update only when a monitor is passed in.
     */
    public static class FilterMonitor {
        private double fPredictorError;
        private double fKalmanGain;
        private double fPredictorErrorVariance;
		
		public double getPredictorError() {
			return fPredictorError;
		}
		public double getKalmanGain() {
			return fKalmanGain;
		}
		public double getPredictorErrorVariance() {
			return fPredictorErrorVariance;
		}

		public void setParameters(double predictorError, double kalmanGain, double predictorErrorVariance) {
			fPredictorError = predictorError;
			fKalmanGain = kalmanGain;
			fPredictorErrorVariance = predictorErrorVariance;
		}
    }
    
    public static class FilterMonitorHistory {
        private FilterMonitor[] fHistory;
        
        /**
         * Every slot gets its own monitor up front, so getFilterMonitor never returns null for an
         * index in range.
         */
        public FilterMonitorHistory(int numberOfDataPoints) {
            fHistory = new FilterMonitor[numberOfDataPoints];
            
            for (int i = 0; i < numberOfDataPoints ; i++) {
                fHistory[i] = new FilterMonitor();
            }
        }
        
        public FilterMonitor getFilterMonitor(int index) {
            return fHistory[index];
        }
        
        public int size() {
            return fHistory.length;
        }
    }

    public LocalLevelKalmanFilter() {
        fPredictor = 0.0;
        fStateVariance = 0.0;
        fLastPredictorError = 0.0;
        // A negative last observation time marks the filter as not started, so the next
        // non-missing value goes through the diffuse initial update. An F of -1 means no
        // prediction error variance exists yet.
        fPredictorErrorVariance = -1;
        fLastObservationTime = -1;
    }
        
    /**
     * A time of zero or more resumes from the given predictor and variance. A negative time keeps
     * the diffuse start-up, which replaces the predictor with the first value anyway.
     */
    public LocalLevelKalmanFilter(double predictor, double stateVariance, long time) {
        if (stateVariance < 0)
            throw new IllegalArgumentException("Variances must be non-negative");

        fPredictor = predictor;
        fStateVariance = stateVariance;
        fLastObservationTime = time;
        fLastPredictorError = 0.0;
        fPredictorErrorVariance = -1;
    }
    
    @Override
    public String toString() {
        return String.format("[t=%d, a₊=%f, P₊=%f, vᵗ=%f, Fᵗ=%f,]",
                              fLastObservationTime, fPredictor, fStateVariance,
                              fLastPredictorError, fPredictorErrorVariance);
    }
        
    public double getPredictor() {
        return fPredictor;
    }
    
    public double getPredictorVariance() {
        return fStateVariance;
    }
    
    public double getLastPredictorError() {
        return fLastPredictorError;
    }

    public double getPredictorErrorVariance() {
        return fPredictorErrorVariance;
    }

    public long getLastObservationTime() {
        return fLastObservationTime;
    }

    public double updateFilter(LocalLevelKalmanFilterModel model, long obsTime, double obsValue, 
    							FilterMonitor filterMonitor) {
        // Before the first non-missing value, missing values are dropped without advancing time.
        // The first real value only initialises the state, so both cases return NaN rather than a
        // normalised error.
        if (fLastObservationTime < 0) {
            boolean isMissing = Double.isNaN(obsValue);

            if (!isMissing) {
                initial_update(model, obsTime, obsValue, filterMonitor);
        	}
            return Double.NaN;
        }
        
        return update(model, obsTime, obsValue, filterMonitor);
    }
    
    public double updateFilter(LocalLevelKalmanFilterModel model, long obsTime, double obsValue) {
    	return updateFilter( model,  obsTime,  obsValue,  null);
    }
    
    /**
     * Updates the time, predictor, predictor variance, predictor error and predictor error variance,
     * returning the normalized prediction error
     */
    private double update(LocalLevelKalmanFilterModel model, long time, double y, FilterMonitor filterMonitor) {
        // Returns v / sqrt(F). For example, v = 3 with F = 9 gives 1.
        double na__t;           // new predictor
        double nP__t;           // new predictor variance
        double ca__t;       // current predictor
        double cP__t;       // current predictor variance
        double cF__t;               // current prediction error variance
        double cF_inv_t;    // inverse thereof
        double cQ__t;               // (normalized) state noise variance
        double cH__t;               // (normalized) observation noise variance
        double cK__t;               // Kalman gain
        double cL__t;               // residual weight after combining
        double cv__t;               // prediction error (residual)
  
        // get noise variances from model    
        cQ__t = model.getStateNoiseVariance();
        cH__t = model.getObservationNoiseVariance();
        
        // get current predictor stuff
        ca__t = fPredictor;
        cP__t = fStateVariance;
        
        // compute prediction error
        cF__t = cP__t + cH__t;

        // Infinite when both P and H are zero.
        cF_inv_t = 1.0 / cF__t;
        
        // A missing value leaves the predictor unchanged and widens its variance by Q. The
        // returned error is 0, or NaN when F is zero.
        if (Double.isNaN(y)) {
            // update without new observation
            fLastObservationTime = time;
            cv__t = 0.0;
            cK__t = 0.0;
        } else {
            // update with a new observation
            fLastObservationTime = time;
            cv__t = y - ca__t;          // prediction error
            cK__t = cP__t * cF_inv_t;   // Kalman gain
        }
        
        // compute the new predictor stuff
        cL__t = 1.0 - cK__t;
        
        na__t = ca__t + cK__t * cv__t;
        // Example with H = Q = 1 after start-up, where P = 2: F = 3, K = 2/3, and the new P = 2 *
        // 1/3 + 1 = 5/3.
        nP__t = cP__t * cL__t + cQ__t;
                
        // store the new values
        fPredictor = na__t;
        fStateVariance = nP__t;
        fLastPredictorError = cv__t;
        // F belongs to the error just computed, not to the next step.
        fPredictorErrorVariance = cF__t;
        
        if (filterMonitor != null) {
        	filterMonitor.setParameters(fLastPredictorError, cK__t, cF__t);
        }

        // done
        return Math.sqrt(cF_inv_t) * cv__t;
    }
            
    /**
     *  Initial update with an unknown (diffuse) initial state.
     *  <p>
     *  The approach taken is to substitute a general function for the structural coefficient (ZStar) (to distiniguish 
     *  it from the fixed 1.0 value assumed elsewhere in this implementation) and apply the usual prediction error update 
     *  equations to compute partial derivatives for the predictor, prediction error and prediction error variance.
     *  At the (0) index, an infinite prior variance is designated for all of these values.
     */
    private void initial_update(LocalLevelKalmanFilterModel model, long time, double y, FilterMonitor filterMonitor) {
        // The prior variance is split into a diffuse part (the coefficient of the infinite
        // variance) and a finite part. These constants give K0 = 1, so the new predictor equals
        // the first observation whatever the old predictor was.
        final double cP__inft = 1;
        final double cP__start = 0;
        double cQ__t;          // (normalized) state noise variance
        double cH__t;          // (normalized) observation noise variance
        double cF__inft;    // initial prediction error variance [infinity]
        double ca_0_t;      // initial predictor
        double cF__start;   // initial prediction error variance [start]
        double cF_inv_inft;
        double cF_inv_1_t;
        double cF_inv_2_t;
        double cK_0_t;
        double cK_1_t;
        double cv_0_t;
        double cM__inft;
        double cM__start;
        double cL_0_t;
        double cL_1_t;
        double na_0_t;
        double nP__start;
        
        // get noise variances from model
        cQ__t = model.getStateNoiseVariance();
        cH__t = model.getObservationNoiseVariance();

        // get start-up stuff
        ca_0_t = fPredictor;

        // Inner stuff at [infinity] first

        // Magnify at [infinity] ==> Magnify at [start]
        cM__inft = cP__inft;
        cM__start = cP__start;

        // Prediction error variance at [infinity]
        cF__inft = cM__inft;
        
        // Prediction error variance at [start]
        cF__start = cM__start + cH__t;
        
        // Kalman gain at [start] ==> Kalman gain at [infinity]
        cF_inv_inft = 1.0 / cF__inft;
        
        cF_inv_1_t = cF_inv_inft;
        // Second term in the expansion of 1/F: -F_start / F_inf², which is -H here.
        cF_inv_2_t = -1.0 * cF_inv_inft * cF__start * cF_inv_inft;
        
        cK_0_t = cM__inft * cF_inv_1_t;
        cK_1_t = cM__start * cF_inv_1_t + cM__inft * cF_inv_2_t;

        // New infinity prediction error
        cv_0_t = y - ca_0_t;

        // Remaining weight after updating one prediction error
        cL_0_t = 1.0 - cK_0_t;
        // With K1 = -H this gives L1 = H, so the new variance becomes H + Q and the infinite part
        // drops out.
        cL_1_t = -1.0 * cK_1_t;

        // State updating
        na_0_t = ca_0_t + cK_0_t * cv_0_t;

        // Variance updating
        nP__start = cP__inft * cL_1_t + cP__start * cL_0_t + cQ__t;
        
        // store the new values
        fLastObservationTime = time;
        fPredictor = na_0_t;
        fStateVariance = nP__start;
        fLastPredictorError = cv_0_t;
        // Only the finite part, H, is stored as this first step's prediction error variance.
        fPredictorErrorVariance = cF__start;

        if (filterMonitor != null) {
        	filterMonitor.setParameters(fLastPredictorError, cK_0_t, cF__start);
        }
    }

	/**
	 * Returns to the no-argument state, so the next non-missing value restarts with a diffuse
	 * update.
	 */
	public void resetInitialConditions() {
        fPredictor = 0.0;
        fStateVariance = 0.0;
        fLastPredictorError = 0.0;
        fPredictorErrorVariance = -1;
        fLastObservationTime = -1;
	}
	
}
