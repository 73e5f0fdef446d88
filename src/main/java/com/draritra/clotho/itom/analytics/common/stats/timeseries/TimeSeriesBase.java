/*
 * Holds the origin and horizon times and the control bound factor that every time series model
 * shares, and turns the per-time methods a subclass supplies (getExpectedValue,
 * getUpperControlBound, getLowerControlBound, getZScore) into array versions by calling them once
 * per index. Each array method first checks that the arrays have equal lengths, then writes its
 * results into arrays the caller provides. hoursSinceOrigin turns a timestamp inside [origin,
 * horizon] into fractional hours for subclasses.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.io.Serializable;

public abstract class TimeSeriesBase implements ITimeSeriesModel, Serializable {
	
	private static final long serialVersionUID = 1L;  

	/**
	 * 3600 s times 1000 ms is 3,600,000 ms; as a double it makes hoursSinceOrigin divide in
	 * floating point, so 5,400,000 ms gives 1.5 hours.
	 */
	private static final double MILLIS_PER_HOUR = 3600.0 * 1e3;
	
	/**
	 * Floor for standard deviations; SkewedNoisyTimeSeries swaps any smaller std for max(1.0e-10 *
	 * |center|, 1.0e-10) so that later divisions by a width never see zero.
	 */
	protected static final double MIN_STD_DEV = 1.0e-10;

    protected long fOrigin;
    protected long fHorizon;
    /**
     * Number of widths between the expected value and each control bound; the constructor here
     * does not set it, so it stays 0.0 until a subclass or setControlBoundFactor assigns it.
     */
    protected double fControlBoundFactor;
    
    public TimeSeriesBase(long originTime, long horizonTime) {
    	fOrigin  = originTime;
    	fHorizon = horizonTime;
    }

    @Override
    public final long getOriginTime() {
    	return fOrigin;
    }
    
    @Override
	public final long getHorizonTime() {
		return fHorizon;
	}


	@Override
	public final void setOriginTime(long origin) {
		fOrigin = origin;
	}

	@Override
	public final void setHorizonTime(long horizon) {
		fHorizon = horizon;
	}

	@Override
    public final double getControlBoundFactor() {
        return fControlBoundFactor;
    }
    
    @Override
    public void setControlBoundFactor(double controlBoundFactor) {
        fControlBoundFactor = controlBoundFactor;
    }

    @Override
    public void getExpectedValues(long[] times, double[] values) {
    	// The caller allocates the output array; on a length mismatch IllegalArgumentException is
    	// thrown before any element is written.
    	Preconditions.checkArgument(times.length == values.length, "values must have the same length as times");
    	
    	for (int i = 0; i < times.length; i++) {
    		values[i] = getExpectedValue(times[i]);
    	}
    }

    @Override
    public void getUpperControlBounds(long[] times, double[] values) {
    	Preconditions.checkArgument(times.length == values.length, "values must have the same length as times");

    	for (int i = 0; i < times.length; i++) {
    		values[i] = getUpperControlBound(times[i]);
    	}
    }

    @Override
    public void getLowerControlBounds(long[] times, double[] values) {
    	Preconditions.checkArgument(times.length == values.length, "values must have the same length as times");
    	
    	for (int i = 0; i < times.length; i++) {
    		values[i] = getLowerControlBound(times[i]);
    	}
    }

    @Override
    public void getZScores(long[] times, double[] values, double[] scores) {
    	// scores[i] is the score of values[i] at times[i], so all three arrays must have the same
    	// length.
    	Preconditions.checkArgument(times.length == values.length && times.length == scores.length, "values, times and scores must have the same length");
    	
    	for (int i = 0; i < times.length; i++) {
    		scores[i] = getZScore(times[i], values[i]);
    	}
    }
    
    /**
     * Returns the model bounds spec of this model; the base implementation has none.
     * 
     * @return null
     */
    @Override
    public ModelBoundsSpec getModelBoundsSpec() {
    	return null;
    }

    protected double hoursSinceOrigin(long timeMillisSinceEpoch) {
    	// Both ends are inclusive; for origin 0 and horizon 7,200,000, time 5,400,000 returns 1.5,
    	// while 7,200,001 throws.
    	if (timeMillisSinceEpoch < fOrigin || timeMillisSinceEpoch > fHorizon)
            throw new IllegalArgumentException(String.format("time %d out of range [%d, %d]", timeMillisSinceEpoch, fOrigin, fHorizon));

    	return (timeMillisSinceEpoch - fOrigin) / MILLIS_PER_HOUR;
    }

}
