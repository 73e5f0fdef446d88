/*
 * Holds one scored observation: the metric value and its time, the anomaly score and z-score
 * computed for it, the previous observation's score and time, and a snapshot of the time-series
 * model (type, origin and horizon times, control-bound factor, and the bounds at the observation
 * time). The anomaly score calculator fills it in a set order: it constructs the object with time
 * and value, copies the model with setModelInfo, and then sets the z-score and score. Every field
 * can be changed through setters, and equals and hashCode use every field, so any setter call
 * changes equality and the hash.
 */
package com.draritra.clotho.itom.metric.processor;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;

/**
 * Class used to encapsulates the anomaly scroe and related information
 * 
 */
public class AnomalyInfo {
    
    /**
     * Every numeric field stays 0 and the model type stays null until set.
     */
    public AnomalyInfo() {
        
    }

    /**
     * Sets only the value and the time. The time must be in place before
     * setModelInfo(ITimeSeriesModel) runs, because that method reads the bounds at this time.
     */
    public AnomalyInfo(long timestamp, double value) {
        fMetricValue = value;
        fAnomalyTime = timestamp;
    }

    /**
     * Leaves the anomaly time at 0, so a later setModelInfo(ITimeSeriesModel) would read the
     * model's bounds at time 0.
     */
    public AnomalyInfo(double metricValue, double anomalyScore, double zScore) {
        fMetricValue = metricValue;
        fAnomalyScore = anomalyScore;
        fZScore = zScore;
    }

    
    public String getModelType() {
        return fModelType;
    }
    
    public double getMetricValue() {
        return fMetricValue;
    }
    
    public double getAnomalyScore() {
        return fAnomalyScore;
    }
    
    public double getLastAnomalyScore() {
        return fLastAnomalyScore;
    }
    
    public long getAnomalyTime() {
        return fAnomalyTime;
    }
    
    public long getLastAnomalyTime() {
        return fLastAnomalyTime;
    }
    
    public long getModelOriginTime() {
        return fModelOriginTime;
    }
    
    public long getModelHorizonTime() {
        return fModelHorizonTime;
    }
    
    public double getControlFactor() {
        return fControlFactor;
    }
    
    public double getUpperControlBound() {
        return fUpperControlBound;
    }
    
    public double getLowerControlBound() {
        return fLowerControlBound;
    }

    public double getZScore() {
        return fZScore;
    }

    public void setAnomalyScore(double score) {
        fAnomalyScore = score;
    }
    
    public void setMetricValue(double metricValue) {
        fMetricValue = metricValue;
    }

    public void setUpperControlBound(double upperBound) {
        fUpperControlBound = upperBound;
    }

    public void setLowerControlBound(double lowerBound) {
        fLowerControlBound = lowerBound;
    }

    public void setLastAnomalyScore(double lastAnomalyScore) {
        fLastAnomalyScore = lastAnomalyScore;
    }

    public void setLastAnomalyTime(long lastAnomalyTime) {
        fLastAnomalyTime = lastAnomalyTime;
    }

    public void setZScore(double zScore) {
        fZScore = zScore;
    }

    /**
     * Copies the model's values at the moment of the call; later changes to the model do not reach
     * this object.
     */
    public void setModelInfo (ITimeSeriesModel model) {
        fModelType = model.getModelClass();
        fModelOriginTime = model.getOriginTime();
        fModelHorizonTime = model.getHorizonTime();
        fControlFactor = model.getControlBoundFactor();
        // The bounds are evaluated at fAnomalyTime, so they belong to this observation only if the
        // time was set first, as the (timestamp, value) constructor does.
        fUpperControlBound = model.getUpperControlBound(fAnomalyTime);
        fLowerControlBound = model.getLowerControlBound(fAnomalyTime);
    }

    /**
     * The argument list takes the lower bound before the upper bound, the reverse of the
     * assignment order below, so callers must pass them in that order.
     */
    public void setModelInfo (String modelType, long originTime, long horizontTime, double controlBoundFactor, double lowerBound, double upperBounds) {
        fModelType = modelType;
        fModelOriginTime = originTime;
        fModelHorizonTime = horizontTime;
        fControlFactor = controlBoundFactor;
        fUpperControlBound = upperBounds;
        fLowerControlBound = lowerBound;
    }

    /**
     * Both ends are inclusive: with bounds 2.0 and 5.0, the values 2.0 and 5.0 count as in bounds.
     * A NaN value or bound makes a comparison false, so the result is false. Before any bounds are
     * set, both are 0.0, so only a value of 0.0 is in bounds.
     */
    public boolean checkIfInBounds() {
        return fMetricValue <= fUpperControlBound && fMetricValue >= fLowerControlBound;
    }
    
    @Override
    public String toString() {
        // Lists every field, including both model bounds, for logging.
        return "AnomalyInfo [fMetricValue=" + fMetricValue + ", fAnomalyTime="
                + fAnomalyTime + ", fModelType=" + fModelType
                + ", fAnomalyScore=" + fAnomalyScore + ", fLastAnomalyScore="
                + fLastAnomalyScore + ", fLastAnomalyTime=" + fLastAnomalyTime
                + ", fModelOriginTime=" + fModelOriginTime
                + ", fModelHorizonTime=" + fModelHorizonTime
                + ", fControlFactor=" + fControlFactor
                + ", fUpperControlBound=" + fUpperControlBound
                + ", fLowerControlBound=" + fLowerControlBound + ", fZScore="
                + fZScore + "]";
    }


    /**
     * The calculator passes time fields in milliseconds, since its gap check divides by 60 and
     * 1000.
     */
    private double fMetricValue;
    private long   fAnomalyTime;
    private String fModelType;
    private double fAnomalyScore;
    private double fLastAnomalyScore;
    private long   fLastAnomalyTime;
    private long   fModelOriginTime;
    private long   fModelHorizonTime;
    private double fControlFactor;
    private double fUpperControlBound;
    private double fLowerControlBound;
    private double fZScore;

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Combines all twelve fields with a multiplier of 31. Each double is folded through its
        // raw bit pattern and each long by XOR of its high and low halves, matching the bitwise
        // comparisons in equals.
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(fAnomalyScore);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (int) (fAnomalyTime ^ (fAnomalyTime >>> 32));
        temp = Double.doubleToLongBits(fControlFactor);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fLastAnomalyScore);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (int) (fLastAnomalyTime ^ (fLastAnomalyTime >>> 32));
        temp = Double.doubleToLongBits(fLowerControlBound);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fMetricValue);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + (int) (fModelHorizonTime ^ (fModelHorizonTime >>> 32));
        result = prime * result + (int) (fModelOriginTime ^ (fModelOriginTime >>> 32));
        result = prime * result
                + ((fModelType == null) ? 0 : fModelType.hashCode());
        temp = Double.doubleToLongBits(fUpperControlBound);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(fZScore);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ, which
        // keeps this consistent with hashCode.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals an AnomalyInfo, even
        // with identical fields.
        if (getClass() != obj.getClass())
            return false;
        AnomalyInfo other = (AnomalyInfo) obj;
        if (Double.doubleToLongBits(fAnomalyScore) != Double
                .doubleToLongBits(other.fAnomalyScore))
            return false;
        if (fAnomalyTime != other.fAnomalyTime)
            return false;
        if (Double.doubleToLongBits(fControlFactor) != Double
                .doubleToLongBits(other.fControlFactor))
            return false;
        if (Double.doubleToLongBits(fLastAnomalyScore) != Double
                .doubleToLongBits(other.fLastAnomalyScore))
            return false;
        if (fLastAnomalyTime != other.fLastAnomalyTime)
            return false;
        if (Double.doubleToLongBits(fLowerControlBound) != Double
                .doubleToLongBits(other.fLowerControlBound))
            return false;
        if (Double.doubleToLongBits(fMetricValue) != Double
                .doubleToLongBits(other.fMetricValue))
            return false;
        if (fModelHorizonTime != other.fModelHorizonTime)
            return false;
        if (fModelOriginTime != other.fModelOriginTime)
            return false;
        // Two null model types are equal, and a null type never equals a non-null one.
        if (fModelType == null) {
            if (other.fModelType != null)
                return false;
        } else if (!fModelType.equals(other.fModelType))
            return false;
        if (Double.doubleToLongBits(fUpperControlBound) != Double
                .doubleToLongBits(other.fUpperControlBound))
            return false;
        if (Double.doubleToLongBits(fZScore) != Double
                .doubleToLongBits(other.fZScore))
            return false;
        return true;
    }
    
}
