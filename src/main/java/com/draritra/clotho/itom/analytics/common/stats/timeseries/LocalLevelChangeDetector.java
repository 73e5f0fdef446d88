package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.itom.kalman.change.IChangeStrategy;

/**
 * The LocalLevelChangeDetector detects anomalies comprised of changes in the level.
 * 
 * The detector operates by utilizing two Kalman filters that produce scores (as z-scores)
 * per observation. One filter effectively monitors the process for unstable levels (e.g., repeatedly
 * increasing and decreasing the level). Since the state model describing level changes is one
 * based on probabilities, the good predictors will generally score values with lower variability
 * than those filters that are poor. The focus is on finding a prediction model that can score
 * anomalous behavior in changes of level (this would then manifest itself in z-scores that would be
 * large in magnitude). When such is detected, the logic triggers "Change Detection" and employs 
 * a second (short term) Kalman filter and waits for the filter to become calm (or stabilize). When
 * this happens the anomaly is reported, and the short term filter is discarded
 */
public class LocalLevelChangeDetector {
	
	/**
	 * Record of one level change. It is created when the trigger fires and completed with an end
	 * time, change z-score and new level once the change filter calms.
	 */
	public static class ChangeAnomaly {
		private long fStartTime;
		private long fEndTime;
		private double fChangeZScore;
		private double fTriggerZScore;
		private double fOriginalLevel;
		private double fPredictorErrorVariance;
		private double fNewLevel;
		
		public ChangeAnomaly(long startTime, double triggerScore, double originalLevel, double predictorVariance) {
			fStartTime = startTime;
			// An end time of -1 and a NaN new level mark a change still in progress.
			// hasChangeScore turns true only once a positive end time is set.
			fEndTime = -1L;
			fTriggerZScore = triggerScore;
			fOriginalLevel = originalLevel;
			fPredictorErrorVariance = predictorVariance;
			fChangeZScore = -1;
			fNewLevel = Double.NaN;
		}
		
		public void setChangeZScore(double z) {
			fChangeZScore = z;
		}
		
		public void setEndTime(long time) {
			fEndTime = time;
		}
		
		public void setNewLevel(double level) {
			fNewLevel = level;
		}
		
		public long getStartTime() {
			return fStartTime;
		}
		
		public long getEndTime() {
			return fEndTime;
		}
		
		public boolean hasChangeScore() {
			return fEndTime > 0;
		}
		
		public double getChangeZScore() {
			return fChangeZScore;
		}
		
		public double getTriggerZScore() {
			return fTriggerZScore;
		}
		
		public double getOriginalLevel() {
			return fOriginalLevel;
		}
		
		public double getPredictorErrorVariance() {
			return fPredictorErrorVariance;
		}
		
		public double getNewLevel() {
			return fNewLevel;
		}
	}
	
	private final ChangeDetectorSettings fSettings;
	
	private final LocalLevelKalmanFilter fKalmanFilter;
	private LocalLevelKalmanFilter fChangeFilter = null;
	
	private ChangeAnomaly fChangeAnomaly = null;
	private int fCalmCount = 0;
	
	/**
	 * 0 means no observation yet, so the gap check is skipped on the first call.
	 */
	private long fLastObservationTime = 0L;
	private double fLastPredictionZScore = 0.0;
	
	public LocalLevelChangeDetector(ChangeDetectorSettings settings) {
		fSettings = settings;
		fKalmanFilter = new LocalLevelKalmanFilter();
	}
	
	public ChangeDetectorSettings getSettings() {
		return fSettings;
	}
	
	public ChangeAnomaly getChangeAnomaly() {
		return fChangeAnomaly;
	}
	
	public long getLastObservationTime() {
		return fLastObservationTime;
	}
	
	public boolean hasLastObservation() {
		return fKalmanFilter.getLastObservationTime() >= 0;
	}
	
	public double getLastPredictionZScore() {
		return fLastPredictionZScore;
	}
	
	/**
	 * Get a reference to the primary Kalman filter
	 * 
	 * @return the primary Kalman filter
	 */
	public LocalLevelKalmanFilter getPrimaryKalmanFilter() {
		return fKalmanFilter;
	}
	
	/**
	 * Get a reference to the change filter, this may be null
	 * 
	 * @return the change filter
	 */
	public LocalLevelKalmanFilter getChangeFilter() {
		return fChangeFilter;
	}
	
	/**
	 * Score an observation with the supplied model, in the context of the supplied change strategy
	 * 
	 * @param model model to utilize for scoring
	 * @param time time of the observation
	 * @param value observed value
	 * @param changeStrategy the change strategy
	 * 
	 * @return the reported anomaly (aka the change), null if nothing is reported
	 */
	public ChangeAnomaly scoreObservation(LocalLevelKalmanFilterModel model, 
			long time, double value, IChangeStrategy changeStrategy) {
		int missingPeriods = 0;
		if (fLastObservationTime > 0) {
			long dt = time - fLastObservationTime;
			
			// out-of-order or repeated observation
			if (dt <= 0) {
				return null;
			}
			
			// Times are epoch milliseconds, and the gap is truncated to whole minutes. Example: a
			// 180000 ms gap with a 60 s interval gives 3 / 1 - 1 = 2 missing periods. A 5-minute
			// gap with a 2-minute interval gives 5 / 2 = 2 in long division, so 1 missing period.
			long dtMinutes = dt / 60 / 1000;
			double dtExpectedSeconds = model.getExpectedObservationIntervalSeconds();
			long dtExpectedMinutes = (long)dtExpectedSeconds / 60;
			
			if (dtExpectedMinutes > 0 && dtMinutes > dtExpectedMinutes) {
				missingPeriods = (int)Math.ceil(dtMinutes / dtExpectedMinutes) - 1;
			}
		}
		
		for (int i = 0; i < missingPeriods; i++) {
			// A NaN value advances a filter with no observation, one step per missing period.
			fKalmanFilter.updateFilter(model, time, Double.NaN);
			if (fChangeFilter != null) {
				fChangeFilter.updateFilter(model, time, Double.NaN);
			}
		}
		
		// Captured before the update, so an anomaly records the level and variance predicted
		// before the triggering value.
		double aPredicted0 = fKalmanFilter.getPredictor();
		double stateVar0 = fKalmanFilter.getPredictorVariance();
		double predictorErrorVar0 = fKalmanFilter.getPredictorErrorVariance();
		long t0 = fKalmanFilter.getLastObservationTime();
		// Recorded before the trigger check, so a triggering observation also counts for the next
		// gap calculation.
		fLastObservationTime = time;
		
		fLastPredictionZScore = fKalmanFilter.updateFilter(model, time, value);
		
		// Only one change is tracked at a time. While a change filter exists, further large scores
		// do not start a new anomaly.
		if (fChangeFilter == null && Math.abs(fLastPredictionZScore) > fSettings.getTriggerThreshold()) {
			fChangeAnomaly = new ChangeAnomaly(time, fLastPredictionZScore, aPredicted0, predictorErrorVar0);
			// for a change filter we start with the previous value we had and incorporate uncertainty
			// into the state
			fChangeFilter = new LocalLevelKalmanFilter(aPredicted0, stateVar0, t0);
			// advance it to the current time without an observation
			fChangeFilter.updateFilter(model, time, Double.NaN);
			
			// The same anomaly is also returned by every later call until it is completed, because
			// the final return yields fChangeAnomaly.
			return fChangeAnomaly;	
		} else if (fChangeFilter != null) {
			// The change filter only ever receives NaN. It carries the pre-change level forward
			// while its uncertainty grows.
			fChangeFilter.updateFilter(model, time, Double.NaN);
			fCalmCount = changeStrategy.getCalmCount(fCalmCount, fLastPredictionZScore);
			
			if (changeStrategy.sendChange(fCalmCount, fSettings)) {
				ChangeAnomaly result = fChangeAnomaly;
				fChangeAnomaly = null;
				
				double aCF = fChangeFilter.getPredictor();
				double fStar = fChangeFilter.getPredictorErrorVariance();
				// Scores the current value against the pre-change level under the change filter's
				// grown variance.
				double zCF = (value - aCF) / Math.sqrt(fStar);
				result.setChangeZScore(zCF);
				long endTime = fChangeFilter.getLastObservationTime();
				result.setEndTime(endTime);
				// The new level comes from the primary filter, which kept absorbing observations
				// during the change.
				result.setNewLevel(fKalmanFilter.getPredictor());
				
				// reset the change filter and start again
				fChangeFilter = null;
				fCalmCount = 0;
				
				return result;
			}
		}
		
		return fChangeAnomaly;
	}
}
