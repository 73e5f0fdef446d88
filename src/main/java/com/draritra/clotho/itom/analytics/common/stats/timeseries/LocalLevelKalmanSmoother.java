package com.draritra.clotho.itom.analytics.common.stats.timeseries;

/**
 * Kalman Smoother for a local level model.
 * 
 * The smoother takes as input the Filter Monitor from the Kalman Filter at a given data point
 * and a Smoother Monitor that tracks r_t, N_t (along with u_t, D_t).
 * 
 * In the implementation, one calls the smooth method which will update the Smoother Monitor. 
 */
public class LocalLevelKalmanSmoother {

    /**
     * The primary method for the smoother, called on every data point.  It will update the
     * Smoother Monitor. 
     * 
     * The caller must ensure that when this is called, the Kalman Filter
     * has already been advanced to the given data point and that the Filter and Smoother Monitor
     * arguments belong to that data point.  If this is not true, the Kalman smoother will
     * utilize the data from the incorrect point. 
     * 
     * @param value the value at that data point, may be NaN if a missing valued is encountered
     * @param filterMonitor the Filter Monitor object that receives updates from the Kalman Filter
     * @param smootherMonitor the Smoother Monitor containing r, N for the last data point and it will be updated for the next data point
     * @param isFirstDataPoint a boolean flag to indicate if the given data point is the first data point in the series
     */
    public void smooth(double value, LocalLevelKalmanFilter.FilterMonitor filterMonitor, 
                       SmootherMonitor smootherMonitor, boolean isFirstDataPoint) {
        // The first data point uses the initial formulas, which read only the gain and the stored
        // r and N. The value itself is not used there.
        if (isFirstDataPoint)
            this.initialUpdate(filterMonitor, smootherMonitor);
        else
            this.update(value, filterMonitor, smootherMonitor);
    }
    
    /**
     * The update method for the smoother given a smootherMonitor and filterMonitor that
     * already contain the update from the given value. 
     * 
     * @param value the value at that data point, may be NaN if a missing valued is encountered
     * @param filterMonitor the Filter Monitor object that has been updated by the Kalman Filter
     * @param smootherMonitor the Smoother Monitor containing r, N for the next data point
     */
    private void update(double value, LocalLevelKalmanFilter.FilterMonitor filterMonitor, 
                        SmootherMonitor smootherMonitor) {
    	double cv__t = filterMonitor.getPredictorError();
        double cr__t = smootherMonitor.getR();
        double cN__t = smootherMonitor.getN();
        double cK__t = filterMonitor.getKalmanGain();
        double cF__t = filterMonitor.getPredictorErrorVariance();
        // The predictor error variance must be non-zero, otherwise the inverse and every result
        // derived from it become infinite.
        double cF_inv_t = 1.0 / cF__t;
        // u = v/F - K*r. For example, with F=2, v=1, K=0.5 and r=0.2, u = 0.5 - 0.1 = 0.4.
        double cu__t = (cF_inv_t * cv__t) - (cK__t * cr__t);
        // r is advanced whether or not the value is missing. Continuing the example, 0.4 + 0.2
        // gives 0.6.
        double pr__t = cu__t + cr__t;
        // D = 1/F + K*N*K. With F=2, K=0.5 and N=1, D = 0.5 + 0.25 = 0.75.
        double cD__t = cF_inv_t + (cK__t * cN__t * cK__t);
        double pN__t = cN__t;
        boolean isMissing = Double.isNaN(value);
        // N is only advanced for non-missing values
        if (!isMissing)
            pN__t = cD__t + cN__t - (2.0 * cK__t * cN__t);
        smootherMonitor.setParameters(cu__t, cD__t, pr__t, pN__t);
    }
    
    /**
     * The initial update method for the smoother given a smootherMonitor and filterMonitor that
     * already contain the update from the given value of the first data point. 
     * 
     * The formulas for the initial update are a bit different.
     * 
     * @param filterMonitor the Filter Monitor object that has been updated by the Kalman Filter
     * @param smootherMonitor the Smoother Monitor containing r, N for the next data point
     */
    private void initialUpdate(LocalLevelKalmanFilter.FilterMonitor filterMonitor, 
                               SmootherMonitor smootherMonitor) {
        double cr_0_t = smootherMonitor.getR();
        double cK_0_t = filterMonitor.getKalmanGain();
        // L = 1 - K scales r and N. For example, K=0.25 gives L=0.75, r=0.4 gives 0.3, and N=1
        // gives 0.5625.
        double cL_0_t = 1.0 - cK_0_t;
        double cN_0_t = smootherMonitor.getN();
        double pr_0_t = cL_0_t * cr_0_t;
        double pN_0_t = cL_0_t * cN_0_t * cL_0_t;
        double pu_0_t = -(cK_0_t * cr_0_t);
        double pD_0_t = cK_0_t * cN_0_t * cK_0_t;
        smootherMonitor.setParameters(pu_0_t, pD_0_t, pr_0_t, pN_0_t);
    }
    
    /**
     * An object that holds the state of the smoother. It maintains the u_t, D_t, r_t, N_t
     * variables at a given point in time.
     */
    public static class SmootherMonitor {
    	
    	private double f_u;
    	private double f_D;
    	private double f_r;
    	private double f_N;
    			
    	public double getU() { return f_u; }
    	
    	public double getD() { return f_D; }
    	
    	public double getR() { return f_r; }
    	
    	public double getN() { return f_N;}
    	
    	/**
    	 * All four values are overwritten together. The update methods read r and N before calling
    	 * this, so the reads see the previous point's state.
    	 */
    	public void setParameters(double u, double D, double r, double N) {
    		f_u = u;
    		f_D = D;
    		f_r = r;
    		f_N = N;
    	}
    }
}
