package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.metric.common.model.AnomalyConstants;

/**
 *  A Local Level Kalman Filter Model is a simple form of a time series state-space model having the form:
 *  <pre>
 *      x_t = x_(t-1) + W_(t-1)
 *      y_t = x_t + V_t
 *  </pre>
 *  where both noise series W_t and V_t are Gaussian, and neither are necessarily identically 
 *  distributed or even i.i.d. (indepently distributed).
 */
public class LocalLevelKalmanFilterModel implements IKalmanFilterModel {

    /**
     * The state noise variance Q
     */
    protected double fStateNoiseVariance;   
    
    /**
     * The observation noise variance H
     */
    protected double fObsNoiseVariance;
    
    /**
     * Identifies this model type through getModelClass.
     */
    public static final String MODEL_NAME = "LOCAL_LEVEL_CHANGE_DETECTOR";
    
    private final int fExpectedObservationIntervalSeconds;

    /**
     * Constructor. Creates a local level Kalman filter model having default state noise
     * and observation noise variances and the default expected interval between observations.
     */
    public LocalLevelKalmanFilterModel() {
    	// Both variances default to the same value.
    	this(4.605170185988092, 4.605170185988092, AnomalyConstants.OBSERVATION_INTERVAL_SECONDS_DEFAULT);
    }

    /**
     * Constructor. Creates a local level Kalman filter model having the supplied state noise
     * and observation noise mean squared variances and for an expected interval between observations.
     * 
     * @param obsNoiseVariance 
     * @param stateNoiseVariance
     * @param expectedObservationIntervalSeconds
     */
    public LocalLevelKalmanFilterModel(double obsNoiseVariance, double stateNoiseVariance, 
            int expectedObservationIntervalSeconds) {
        // Zero variances are accepted; only negative ones are rejected.
        if (obsNoiseVariance < 0 || stateNoiseVariance < 0)
            throw new IllegalArgumentException("Variances must be non-negative");
        if (expectedObservationIntervalSeconds <= 0)
        	throw new IllegalArgumentException("Expected observation interval must be positive");
        
        // Observation variance is the first argument and state variance the second.
        fObsNoiseVariance = obsNoiseVariance;
        fStateNoiseVariance = stateNoiseVariance;
        fExpectedObservationIntervalSeconds = expectedObservationIntervalSeconds;
    }

    /**
     * Returns the observation noise variance.
     */
    public double getObservationNoiseVariance() {
        return fObsNoiseVariance;
    }

    /**
     * Returns the state noise variance.
     */
    public double getStateNoiseVariance() {
        return fStateNoiseVariance;
    }

	/**
	 * Stored as int and widened to long here.
	 */
	public long getExpectedObservationIntervalSeconds() {
		return fExpectedObservationIntervalSeconds;
	}

	@Override
	public String getModelClass() {
		return MODEL_NAME;
	}
}
