/*
 * Holds one detected level shift, with its metric value, start and end times, change z-score
 * against its threshold, trigger z-score, old and new level, predictor error variance and control
 * factor. AnomalyScoreUpdater builds one only when a change z-score is above the threshold, and
 * DetectionResultsSerializer converts it to and from a protobuf message. The fields have no
 * setters, so an instance keeps its constructor values, and equality covers all ten fields.
 */
package com.draritra.clotho.itom.metric.processor;

public class ChangeInfo {

	private double fMetricValue;
	private long fStartTime;
	private long fEndTime;
	private double fChangeZScore;
	private double fChangeThreshold;
	private double fTriggerZScore;
	private double fOriginalLevel;
	private double fNewLevel;
	private double fPredictorErrorVariance;
	private double fControlFactor;
	
	
	/**
	 * Arguments are positional and mostly doubles, so order matters: changeThreshold comes before
	 * triggerZScore, and predictorVariance is stored as the predictor error variance. Swapping two
	 * doubles still compiles but stores them in the wrong fields.
	 */
	public ChangeInfo(double metricValue, long startTime, long endTime, 
			double changeZScore, double changeThreshold, double triggerZScore, double originalLevel, 
			double newLevel, double predictorVariance, double controlFactor) {
		super();
		fMetricValue = metricValue;
		fStartTime = startTime;
		fEndTime = endTime;
		fChangeZScore = changeZScore;
		fChangeThreshold = changeThreshold;
		fTriggerZScore = triggerZScore;
		fOriginalLevel = originalLevel;
		fNewLevel = newLevel;
		fPredictorErrorVariance = predictorVariance;
		fControlFactor = controlFactor;
	}	
	
	public double getMetricValue() {
		return fMetricValue;
	}
	
	public double getTriggerZScore() {
		return fTriggerZScore;
	}
	
	public long getStartTime() {
		return fStartTime;
	}
	public long getEndTime() {
		return fEndTime;
	}
	
	public double getChangeZScore() {
		return fChangeZScore;
	}
	public double getOriginalLevel() {
		return fOriginalLevel;
	}
	
	public double getNewLevel() {
		return fNewLevel;
	}		
	public double getChangeThreshold() {
		return fChangeThreshold;
	}
	public double getPredictorErrorVariance() {
		return fPredictorErrorVariance;
	}
	
	public double getControlFactor() {
		return fControlFactor;
	}
	
	
	@Override
	public String toString() {
		return "ChangeInfo [fMetricValue=" + fMetricValue + ", fStartTime=" + fStartTime + ", fEndTime=" + fEndTime
				+ ", fChangeZScore=" + fChangeZScore + ", fChangeThreshold=" + fChangeThreshold + ", fTriggerZScore="
				+ fTriggerZScore + ", fOriginalLevel=" + fOriginalLevel + ", fNewLevel=" + fNewLevel
				+ ", fPredictorErrorVariance=" + fPredictorErrorVariance + ", fControlFactor=" + fControlFactor + "]";
	}
	/**
	 * Each double is hashed through its raw 64-bit pattern, folded to 32 bits by XOR of the high
	 * and low halves. The two long times are folded the same way. This uses the same fields and
	 * the same bit comparison as equals, so equal objects get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(fChangeThreshold);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(fChangeZScore);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(fControlFactor);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + (int) (fEndTime ^ (fEndTime >>> 32));
		temp = Double.doubleToLongBits(fMetricValue);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(fNewLevel);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(fOriginalLevel);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(fPredictorErrorVariance);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + (int) (fStartTime ^ (fStartTime >>> 32));
		temp = Double.doubleToLongBits(fTriggerZScore);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
	/**
	 * Doubles are compared by bit pattern, not with ==. So two NaN values count as equal, while
	 * 0.0 and -0.0 count as different, which keeps equals in step with hashCode. The getClass
	 * check means an instance of a subclass never equals a plain ChangeInfo.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChangeInfo other = (ChangeInfo) obj;
		if (Double.doubleToLongBits(fChangeThreshold) != Double.doubleToLongBits(other.fChangeThreshold))
			return false;
		if (Double.doubleToLongBits(fChangeZScore) != Double.doubleToLongBits(other.fChangeZScore))
			return false;
		if (Double.doubleToLongBits(fControlFactor) != Double.doubleToLongBits(other.fControlFactor))
			return false;
		if (fEndTime != other.fEndTime)
			return false;
		if (Double.doubleToLongBits(fMetricValue) != Double.doubleToLongBits(other.fMetricValue))
			return false;
		if (Double.doubleToLongBits(fNewLevel) != Double.doubleToLongBits(other.fNewLevel))
			return false;
		if (Double.doubleToLongBits(fOriginalLevel) != Double.doubleToLongBits(other.fOriginalLevel))
			return false;
		if (Double.doubleToLongBits(fPredictorErrorVariance) != Double.doubleToLongBits(other.fPredictorErrorVariance))
			return false;
		if (fStartTime != other.fStartTime)
			return false;
		if (Double.doubleToLongBits(fTriggerZScore) != Double.doubleToLongBits(other.fTriggerZScore))
			return false;
		return true;
	}
	
	
}
