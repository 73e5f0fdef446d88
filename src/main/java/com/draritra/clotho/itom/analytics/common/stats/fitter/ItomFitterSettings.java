/*
 * Holds the tuning values for fitting an anomaly model to a time series, and exposes them only
 * through getters. The nested Builder keeps each value boxed, so null means "not given". Its
 * setters skip nulls, and build() swaps every remaining null for a fixed default before passing
 * all values to the package-private constructor. The model bounds spec is the only value with no
 * default, so it stays null unless a caller supplies one.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelBoundsSpec;
import com.draritra.clotho.itom.metric.common.model.AnomalyConstants;

/**
 * Code outside this package can only get an instance through Builder.build(), because the
 * constructor has no public modifier.
 */
public class ItomFitterSettings {

	//
	// Members
	// 

	private int fExpectedObservationIntervalInSec;

	/**
	 * Default to 3.0 and 90.0 when the builder is given nothing for them.
	 */
	private double fControlFactor;
	private double fCentralPercentage;

	/**
	 * Can be null: build() has no fallback for it, and getModelBoundsSpec() passes the null
	 * through.
	 */
	private ModelBoundsSpec fModelBoundsSpec;
	
	/**
	 * Log-likelihood thresholds for choosing between models; build() defaults the first three to
	 * 200 and the trendy-vs-noisy one to 50.
	 */
	private int fWeeklyVsDailyLogLikelihoodThreshold;
	private int fDailyVsNoisyLogLikelihoodThreshold;
	private int fWeeklyVsNoisyLogLikelihoodThreshold;
	private int fTrendyVsNoisyLogLikelihoodThreshold;
	
	/**
	 * Default to a 12-hour width and robust = true.
	 */
	private int fSeasonalLoessWidthInHours;
	private boolean fRobust;
	
	/**
	 * Defaults to 30.
	 */
	private int fCorruptDataCountThreshold;
	
	/**
	 * The builder spells this field fMultinomialCountThreshold; the constructor copies that
	 * builder value into this field. Defaults to 40.
	 */
	private int fMultiNomialCountThreshold;
	
	/**
	 * Defaults to 15 days, against 3 days for the daily model below.
	 */
	private int fWeeklyModelMinDays;
	
	private int fDailyModelMinDays;
	
	/**
	 * Defaults to 0.5.
	 */
	private double fSparseGapFractionThreshold;
	
	/**
	 * Default to 1e-10 for the tiny threshold and 0.0001 for the low one.
	 */
	private double fTinyVariabilityThreshold;
	
	private double fLowVariabilityThreshold;
	
	/**
	 * Default to 0.33 for mid-frequency power and 0.5 for low-frequency power.
	 */
	private double fMidFreqPowerThreshold;
	
	private double fLowFreqPowerThreshold;
	
	/**
	 * Default to 1.0 and 0.05.
	 */
	private double fLinearAccumulatorThreshold;
	private double fNonZeroDiffThreshold;
	
	/**
	 * Default to 10.0 for the high limit and 0.7 for the low limit.
	 */
	private double fWeeklyPeakHiLimit;
	private double fWeeklyPeakLoLimit;

	//
	// Inner classes
	// 

	public static class Builder {
		/**
		 * Boxed types let null stand for "not set yet", which build() relies on to decide where a
		 * default goes.
		 */
		private Integer fExpectedObservationIntervalInSec;

		private Double fControlFactor;
		private Double fCentralPercentage;
		private ModelBoundsSpec fModelBoundsSpec;
		private Integer fWeeklyVsDailyLogLikelihoodThreshold;
		private Integer fDailyVsNoisyLogLikelihoodThreshold;
		private Integer fWeeklyVsNoisyLogLikelihoodThreshold;
		private Integer fTrendyVsNoisyLogLikelihoodThreshold;
		
		private Integer fSeasonalLoessWidthInHours;
		private Boolean fRobust;
		
		private Integer fCorruptDataCountThreshold;
		
		private Integer fMultinomialCountThreshold;
		
		private Integer fWeeklyModelMinDays;
		
		private Integer fDailyModelMinDays;
		
		private Double fSparseGapFractionThreshold;
		
		private Double fTinyVariabilityThreshold;
		
		private Double fLowVariabilityThreshold;

		private Double fMidFreqPowerThreshold;
		
		private Double fLowFreqPowerThreshold;
		
		private Double fLinearAccumulatorThreshold;
		private Double fNonZeroDiffThreshold;
		
		private Double fWeeklyPeakHiLimit;
		private Double fWeeklyPeakLoLimit;

		// All setters ignore nulls
		// The builder sets defaults for unspecified values in build
		public Builder setExpectedObservationInterval (Integer obsIntervalInSec) {
			// A null argument leaves any earlier value in place, so a later null can never clear a
			// setting. With repeated non-null calls, the last one wins.
			if (obsIntervalInSec != null) { 
				this.fExpectedObservationIntervalInSec = obsIntervalInSec;
			}
			// Returning the same builder lets calls be chained, as ItomParamParser does.
			return this;
		}

		public Builder setControlFactor (Double ctlFactor) {
			if ( ctlFactor != null) {
				this.fControlFactor = ctlFactor;
			}
			return this;
		}

		public Builder setCentralPercentage (Double centralPercentage) {
			if ( centralPercentage != null) {
				this.fCentralPercentage = centralPercentage;
			}
			return this;
		}
		

		/**
		 * Ignoring null here matters more than in the other setters: build() has no default for
		 * this field, so an ignored null leaves the built settings with no bounds spec.
		 */
		public Builder setModelBoundsSpec (ModelBoundsSpec mbs) {
			if ( mbs != null) {
				this.fModelBoundsSpec = mbs;
			}
			return this;
		}

		public Builder setWeeklyVsDailyLogLikelihoodThreshold (Integer thresh) {
			if ( thresh != null) {
				this.fWeeklyVsDailyLogLikelihoodThreshold = thresh;
			}
			return this;
		}

		public Builder setDailyVsNoisyLoglikelihoodThreshold (Integer thresh) {
			if ( thresh != null) {
				this.fDailyVsNoisyLogLikelihoodThreshold = thresh;
			}
			return this;
		}

		public Builder setWeeklyVsNoisyLogLikelihoodThreshold (Integer thresh) {
			if ( thresh != null) {
				this.fWeeklyVsNoisyLogLikelihoodThreshold = thresh;
			}
			return this;
		}
		
		public Builder setTrendyVsNoisyLogLikelihoodThreshold (Integer thresh) {
			if ( thresh != null) {
				this.fTrendyVsNoisyLogLikelihoodThreshold = thresh;
			}
			return this;
		}
		
		public Builder setSeasonalLoessWidthInHours (Integer seasonalLoessWidthInHours) {
			if ( seasonalLoessWidthInHours != null) {
				this.fSeasonalLoessWidthInHours = seasonalLoessWidthInHours;
			}
			return this;
		}
		
		/**
		 * Since the default is true, only passing false changes the result.
		 */
		public Builder setRobustness (Boolean robust) {
			if ( robust != null) {
				this.fRobust = robust;
			}
			return this;
		}
		
		public Builder setCorruptDataCountThreshold (Integer corruptDataCountThreshold) {
			if ( corruptDataCountThreshold != null) {
				this.fCorruptDataCountThreshold = corruptDataCountThreshold;
			}
			return this;
		}
		
		public Builder setMultinomialCountThreshold (Integer multinomialCountThreshold) {
			if ( multinomialCountThreshold != null) {
				this.fMultinomialCountThreshold = multinomialCountThreshold;
			}
			return this;
		}
		
		public Builder setWeeklyModelMinDays (Integer weeklyModelMinDays) {
			if ( weeklyModelMinDays != null) {
				this.fWeeklyModelMinDays = weeklyModelMinDays;
			}
			return this;
		}
				
		public Builder setDailyModelMinDays (Integer dailyModelMinDays) {
			if ( dailyModelMinDays != null) {
				this.fDailyModelMinDays = dailyModelMinDays;
			}
			return this;
		}
		
		public Builder setSparseGapFractionThreshold (Double sparseGapFractionThreshold) {
			if ( sparseGapFractionThreshold != null) {
				this.fSparseGapFractionThreshold = sparseGapFractionThreshold;
			}
			return this;
		}
		
		public Builder setTinyVariabilityThreshold (Double tinyVariabilityThreshold) {
			if ( tinyVariabilityThreshold != null) {
				this.fTinyVariabilityThreshold = tinyVariabilityThreshold;
			}
			return this;
		}
		
		public Builder setLowVariabilityThreshold (Double lowVariabilityThreshold) {
			if ( lowVariabilityThreshold != null) {
				this.fLowVariabilityThreshold = lowVariabilityThreshold;
			}
			return this;
		}

		public Builder setMidFreqPowerThreshold (Double midFreqPowerThreshold) {
			if ( midFreqPowerThreshold != null) {
				this.fMidFreqPowerThreshold = midFreqPowerThreshold;
			}
			return this;
		}

		public Builder setLowFreqPowerThreshold (Double lowFreqPowerThreshold) {
			if ( lowFreqPowerThreshold != null) {
				this.fLowFreqPowerThreshold = lowFreqPowerThreshold;
			}
			return this;
		}
		
		public Builder setLinearAccumulatorThreshold (Double accThreshold) {
			if ( accThreshold != null) {
				this.fLinearAccumulatorThreshold = accThreshold;
			}
			return this;
		}

		public Builder setNonZeroDiffThreshold (Double ndThreshold) {
			if ( ndThreshold != null) {
				this.fNonZeroDiffThreshold = ndThreshold;
			}
			return this;
		}

		public Builder setWeeklyPeakHiLimit (Double wphLimit) {
			if ( wphLimit != null) {
				this.fWeeklyPeakHiLimit = wphLimit;
			}
			return this;
		}
		
		public Builder setWeeklyPeakLoLimit (Double wplLimit) {
			if ( wplLimit != null) {
				this.fWeeklyPeakLoLimit = wplLimit;
			}
			return this;
		}
		
		/**
		 * Defaults are written into the builder's own fields, so the builder is changed by
		 * build(). A second build() gives the same values, and setters called afterwards still
		 * affect later builds. Example: new Builder().setControlFactor(2.5).build() gives control
		 * factor 2.5, central percentage 90.0, robust true and no bounds spec.
		 */
		public 	ItomFitterSettings
		build () {
			// The observation-interval default comes from AnomalyConstants rather than a literal,
			// so it follows that shared constant.
			if (this.fExpectedObservationIntervalInSec == null) {
				this.fExpectedObservationIntervalInSec = AnomalyConstants.OBSERVATION_INTERVAL_SECONDS_DEFAULT;
			}
			if (this.fControlFactor == null) {
				this.fControlFactor = 3.0;
			}
			if (this.fCentralPercentage == null) {
				this.fCentralPercentage = 90.0;
			}
			
			// The three comparisons against the weekly or daily model share the default 200.
			if (this.fWeeklyVsDailyLogLikelihoodThreshold == null) {
				this.fWeeklyVsDailyLogLikelihoodThreshold = 200;
			}
			if (this.fDailyVsNoisyLogLikelihoodThreshold == null) {
				this.fDailyVsNoisyLogLikelihoodThreshold = 200;
			}
			if (this.fWeeklyVsNoisyLogLikelihoodThreshold == null) {
				this.fWeeklyVsNoisyLogLikelihoodThreshold = 200;
			}
			if (this.fTrendyVsNoisyLogLikelihoodThreshold == null) {
				this.fTrendyVsNoisyLogLikelihoodThreshold = 50;
			}
			if (this.fSeasonalLoessWidthInHours == null) {
				this.fSeasonalLoessWidthInHours = 12;
			}
			if (this.fRobust == null) {
				this.fRobust = true;
			}
			if (this.fCorruptDataCountThreshold == null) {
				this.fCorruptDataCountThreshold = 30;
			}
			if (this.fMultinomialCountThreshold == null) {
				this.fMultinomialCountThreshold = 40;
			}
			if (this.fWeeklyModelMinDays == null) {
				this.fWeeklyModelMinDays = 15;
			}
			if (this.fDailyModelMinDays == null) {
				this.fDailyModelMinDays = 3;
			}
			if (this.fSparseGapFractionThreshold == null) {
				this.fSparseGapFractionThreshold = 0.5;
			}
			if (this.fTinyVariabilityThreshold == null) {
				this.fTinyVariabilityThreshold = 1e-10;
			}
			if (this.fLowVariabilityThreshold == null) {
				this.fLowVariabilityThreshold = 0.0001;
			}
			if (this.fMidFreqPowerThreshold == null) {
				this.fMidFreqPowerThreshold = 0.33;
			}
			if (this.fLowFreqPowerThreshold == null) {
				this.fLowFreqPowerThreshold = 0.5;
			}
			if (this.fLinearAccumulatorThreshold == null) {
				this.fLinearAccumulatorThreshold = 1.0;
			}
			if (this.fNonZeroDiffThreshold == null) {
				this.fNonZeroDiffThreshold = 0.05;
			}
			if (this.fWeeklyPeakHiLimit == null) {
				this.fWeeklyPeakHiLimit = 10.0;
			}
			if (this.fWeeklyPeakLoLimit == null) {
				this.fWeeklyPeakLoLimit = 0.7;
			}
			
			// Arguments are positional and must follow the constructor's parameter order. Many
			// neighbours share a type (int or double), so swapping two of them still compiles and
			// quietly mixes up settings. Unboxing here cannot meet a null, because every boxed
			// field was filled above; only the spec is passed as an object.
			return new ItomFitterSettings(this.fExpectedObservationIntervalInSec,
					this.fControlFactor,
					this.fCentralPercentage,
					this.fModelBoundsSpec,
					this.fWeeklyVsDailyLogLikelihoodThreshold,
					this.fDailyVsNoisyLogLikelihoodThreshold,
					this.fWeeklyVsNoisyLogLikelihoodThreshold,
					this.fTrendyVsNoisyLogLikelihoodThreshold,
					this.fSeasonalLoessWidthInHours,
					this.fRobust,
					this.fCorruptDataCountThreshold,
					this.fMultinomialCountThreshold,
					this.fWeeklyModelMinDays,
					this.fDailyModelMinDays,
					this.fSparseGapFractionThreshold,
					this.fTinyVariabilityThreshold,
					this.fLowVariabilityThreshold,
					this.fMidFreqPowerThreshold,
					this.fLowFreqPowerThreshold,
					this.fLinearAccumulatorThreshold,
					this.fNonZeroDiffThreshold,
					this.fWeeklyPeakHiLimit,
					this.fWeeklyPeakLoLimit);
		}	
	}

	//
	// construction
	// 
	ItomFitterSettings(
			int expectedObservationIntervalSec, 
			double controlFactor,
			double centralPercentage,
			ModelBoundsSpec modelBoundsSpec,
			int weeklyVsDailyLogLikelihoodThreshold,
			int dailyVsNoisyLoglikelihoodThreshold,
			int weeklyVsNoisyLogLikelihoodThreshold,
			int trendyVsNoisyLogLikelihoodThreshold,
			int seasonalLoessWidthInHours,
			boolean robust,
			int corruptDataCountThresold,
			int multinomialCountThresold,
			int weeklyModelMinDays,
			int dailyModelMinDays,
			double sparseGapFractionThreshold,
			double tinyVariabilityThreshold,
			double lowVariabilityThreshold,
			double midFreqPowerThreshold,
			double lowFreqPowerThreshold,
			double LinearAccumulatorThreshold,
			double nonZeroDiffThershold,
			double weeklyPeakHiLimit,
			double weeklyPeakLoLimit) {
		// Each parameter is copied straight into its field, with no range checks; any checking of
		// values happens before this point or not at all.
		super ();
		this.fExpectedObservationIntervalInSec = expectedObservationIntervalSec;

		this.fControlFactor = controlFactor;
		this.fCentralPercentage = centralPercentage;
		this.fModelBoundsSpec = modelBoundsSpec;
		
		// model selection thresholds in the fitter
		this.fWeeklyVsDailyLogLikelihoodThreshold = weeklyVsDailyLogLikelihoodThreshold;
		this.fDailyVsNoisyLogLikelihoodThreshold = dailyVsNoisyLoglikelihoodThreshold;
		this.fWeeklyVsNoisyLogLikelihoodThreshold = weeklyVsNoisyLogLikelihoodThreshold;
		this.fTrendyVsNoisyLogLikelihoodThreshold = trendyVsNoisyLogLikelihoodThreshold;
		
		this.fSeasonalLoessWidthInHours = seasonalLoessWidthInHours; 
		this.fRobust = robust;
		
		this.fCorruptDataCountThreshold = corruptDataCountThresold;
		// Copies the builder's fMultinomialCountThreshold value into the differently capitalised
		// fMultiNomialCountThreshold field.
		this.fMultiNomialCountThreshold  = multinomialCountThresold;
		
		this.fWeeklyModelMinDays = weeklyModelMinDays;
		this.fDailyModelMinDays = dailyModelMinDays;
		this.fSparseGapFractionThreshold = sparseGapFractionThreshold;
		this.fTinyVariabilityThreshold = tinyVariabilityThreshold;
		this.fLowVariabilityThreshold = lowVariabilityThreshold;
		this.fMidFreqPowerThreshold = midFreqPowerThreshold;
		this.fLowFreqPowerThreshold = lowFreqPowerThreshold;
		this.fLinearAccumulatorThreshold = LinearAccumulatorThreshold;
		this.fNonZeroDiffThreshold = nonZeroDiffThershold;
		this.fWeeklyPeakHiLimit = weeklyPeakHiLimit;
		this.fWeeklyPeakLoLimit = weeklyPeakLoLimit;
	}

	// Accessors
	public int
	getExpectedObservationInterval() {
		// The value is in seconds, even though the getter name carries no unit.
		return fExpectedObservationIntervalInSec;
	}
	
	public double
	getControlFactor() {
		return fControlFactor;
	}
	
	public double
	getCentralPercentage() {
		return fCentralPercentage;
	}

	public ModelBoundsSpec
	getModelBoundsSpec() {
		// Callers must handle null, since the builder supplies no default spec.
		return fModelBoundsSpec;
	}
	
	public int
	getWeeklyVsDailyLogLikelihoodThreshold() {
		return fWeeklyVsDailyLogLikelihoodThreshold;
	}
	
	public int
	getDailyVsNoisyLoglikelihoodThreshold() {
		return fDailyVsNoisyLogLikelihoodThreshold;
	}

	public int
	getWeeklyVsNoisyLogLikelihoodThreshold() {
		return fWeeklyVsNoisyLogLikelihoodThreshold;
	}
	
	public int
	getTrendyVsNoisyLogLikelihoodThreshold() {
		return fTrendyVsNoisyLogLikelihoodThreshold;
	}
	
	public int
	getSeasonalLoessWidthInHours() {
		return fSeasonalLoessWidthInHours;
	}
	
	public boolean
	getRobust() {
		return fRobust;
	}
	
	public int
	getCorruptDataCountThreshold() {
		return fCorruptDataCountThreshold;
	}
	
	public int
	getMultinomialCountThreshold() {
		// Reads fMultiNomialCountThreshold, the field filled from the builder's multinomial value.
		return fMultiNomialCountThreshold;
	}
	
	public int
	getWeeklyModelMinDays() {
		return fWeeklyModelMinDays;
	}
		
	public int
	getDailyModelMinDays() {
		return fDailyModelMinDays;
	}
			
	public double
	getSparseGapFractionThreshold() {
		return fSparseGapFractionThreshold;
	}
	
	public double
	getTinyVariabilityThreshold() {
		return fTinyVariabilityThreshold;
	}
			
	public double
	getLowVariabilityThreshold() {
		return fLowVariabilityThreshold;
	}
	
	public double
	getMidFreqPowerThreshold() {
		return fMidFreqPowerThreshold;
	}
	
	public double
	getLowFreqPowerThreshold() {
		return fLowFreqPowerThreshold;
	}
			
	public double 
	getLinearAccumulatorThreshold() {
		return fLinearAccumulatorThreshold;
	}
	
	public double
	getNonZeroDiffThreshold() {
		return fNonZeroDiffThreshold;
	}
	
	public double 
	getWeeklyPeakHiLimit() {
		return fWeeklyPeakHiLimit;
	}
	
	public double
	getWeeklyPeakLoLimit() {
		return fWeeklyPeakLoLimit;
	}
}
