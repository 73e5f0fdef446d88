/*
 * Bundles the classification of one series: a DataType label, an ObservationTimeAnalysis built
 * from the observation count and expected interval, and a DataAnalysis of statistics that callers
 * fill in through setters. The re-typing constructor shares the same two analysis objects with the
 * old instance instead of copying them, so a change made through either instance shows in both.
 * toString stacks the type, the timing analysis text and the statistics report, one block after
 * another.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

public class TimeSeriesClass {

	/**
	 * Mutable holder of summary statistics for one series; each Double field starts as null,
	 * meaning not computed, and the report prints that as <unset>. Several setters take a
	 * primitive double, so a field set through one of them can't be put back to null that way.
	 */
	public static class DataAnalysis {
		private Double fTrainingSetSeconds;
		private Double fInterQuartileRange;
		private Double fAccumulatorStat;
		private Double fMovingVariability;
		private Double fLowFrequencyPowerFraction;
		private Double fMidFrequencyPowerFraction;
		private Double fHighFrequencyPowerFraction;
		private Double fPeakFrequency;
		private Double fMean;
		private Double fStandardDeviation;
		private Double fNonZeroDiffFraction;
		private Double fNoisyLogLikelihood;
		private Double fTrendyLogLikelihood;
		private Double fDailyLogLikelihood;
		private Double fWeeklyLogLikelihood;
		private Double fMedian;
		private Double fMinimumValue;
		/**
		 * Both flags are false until a caller sets them.
		 */
		private boolean fAnalyzeDaily = false;
		private boolean fAnalyzeWeekly = false;
	
		@Override
		public String toString() {
			// Writes one line per statistic as label then value; the three frequency fractions and
			// the non-zero diff fraction go through addPrcnt, so a stored 0.25 prints as 25.0.
			StringBuilder builder = new StringBuilder();
	
			addField(builder, "Training Time (s)     = ", fTrainingSetSeconds);
			addField(builder, "InterQuartile Range   = ", fInterQuartileRange);
			addField(builder, "Accumulator Statistic = ", fAccumulatorStat);
			addField(builder, "Moving Variability    = ", fMovingVariability);
			addPrcnt(builder, "Low Frequency %       = ", fLowFrequencyPowerFraction);
			addPrcnt(builder, "Mid Frequency %       = ", fMidFrequencyPowerFraction);
			addPrcnt(builder, "High Frequency %      = ", fHighFrequencyPowerFraction);
			addField(builder, "Peak Frequency        = ", fPeakFrequency);
			addField(builder, "Sample Mean           = ", fMean);
			addField(builder, "Sample Std Dev        = ", fStandardDeviation);
			addPrcnt(builder, "Non-Zero Diff %       = ", fNonZeroDiffFraction);
			addField(builder, "Noisy LogLikelihood   = ", fNoisyLogLikelihood);
			addField(builder, "Trendy LogLikelihood  = ", fTrendyLogLikelihood);
			addField(builder, "Daily LogLikelihood   = ", fDailyLogLikelihood);
			addField(builder, "Weekly LogLikelihood  = ", fWeeklyLogLikelihood);
			addField(builder, "Minimum Value         = ", fMinimumValue);			
	
			return builder.toString();
		}
	
		public Double getInterQuartileRange() {
			return fInterQuartileRange;
		}
	
		public Double getAccumulatorStat() {
			return fAccumulatorStat;
		}
	
		public Double getMovingVariability() {
			return fMovingVariability;
		}
	
		public Double getLowFrequencyPowerFraction() {
			return fLowFrequencyPowerFraction;
		}
	
		public Double getMidFrequencyPowerFraction() {
			return fMidFrequencyPowerFraction;
		}
	
		public Double getHighFrequencyPowerFraction() {
			return fHighFrequencyPowerFraction;
		}
	
		public Double getPeakFrequency() {
			return fPeakFrequency;
		}
	
		public Double getMean() {
			return fMean;
		}
		
		public Double getMedian() {
			return fMedian;
		}
	
		public Double getStandardDeviation() {
			return fStandardDeviation;
		}
	
		public Double getNonZeroDiffFraction() {
			return fNonZeroDiffFraction;
		}
	
		public Double getTrainingSetSeconds() {
			return fTrainingSetSeconds;
		}
	
		public Double getNoisyLogLikelihood() {
			return fNoisyLogLikelihood;
		}
	
		public Double getTrendyLogLikelihood() {
			return fTrendyLogLikelihood;
		}
	
		public Double getDailyLogLikelihood() {
			return fDailyLogLikelihood;
		}
	
		public Double getWeeklyLogLikelihood() {
			return fWeeklyLogLikelihood;
		}
	
		public Double getMinimumValue()         { return fMinimumValue; }
	
		public void setInterQuartileRange(Double interQuartileRange) {
			fInterQuartileRange = interQuartileRange;
		}
	
		public void setAccumulatorStat(Double accumulatorStat) {
			fAccumulatorStat = accumulatorStat;
		}
	
		public void setMovingVariability(Double movingVariability) {
			fMovingVariability = movingVariability;
		}
	
		public void setLowFrequencyPowerFraction(Double lowFrequencyPowerFraction) {
			fLowFrequencyPowerFraction = lowFrequencyPowerFraction;
		}
	
		/**
		 * The parameter is a primitive double, so passing a null Double unboxes and throws
		 * NullPointerException before the field is set.
		 */
		public void setMidFrequencyPowerFraction(double midFrequencyPowerFraction) {
			fMidFrequencyPowerFraction = midFrequencyPowerFraction;
		}
	
		public void setHighFrequencyPowerFraction(double highFrequencyPowerFraction) {
			fHighFrequencyPowerFraction = highFrequencyPowerFraction;
		}
	
		public void setPeakFrequency(double peakFrequency) {
			fPeakFrequency = peakFrequency;
		}
	
		public void setMean(double mean) {
			fMean = mean;
		}
		
		public void setMedian(double median) {
			fMedian = median;
		}
	
		public void setStandardDeviation(Double standardDeviation) {
			fStandardDeviation = standardDeviation;
		}
	
		public void setNonZeroDiffFraction(Double nonZeroDiffFraction) {
			fNonZeroDiffFraction = nonZeroDiffFraction;
		}
	
		public void setTrainingSetSeconds(Double seconds) {
			fTrainingSetSeconds = seconds;
		}
	
		public void setNoisyLogLikelihood(double logLikelihood) {
			fNoisyLogLikelihood = logLikelihood;
		}
	
		public void setTrendyLogLikelihood(double logLikelihood) {
			fTrendyLogLikelihood = logLikelihood;
		}
	
		public void setDailyLogLikelihood(double logLikelihood) {
			fDailyLogLikelihood = logLikelihood;
		}
	
		public void setWeeklyLogLikelihood(double logLikelihood) {
			fWeeklyLogLikelihood = logLikelihood;
		}
	
		public void setMinimumValue(double minValue)         { fMinimumValue = minValue; }
	
		/**
		 * Every label is written whether or not its value is set, so the report keeps the same
		 * lines in the same order; a null value prints <unset>.
		 */
		private void addField(StringBuilder builder, String label, Double data) {
			builder.append(label);
			if (data != null)
				builder.append(data).append("\n");
			else
				builder.append("<unset>\n");
		}
	
		/**
		 * Scales a fraction by 100 before appending it, e.g. 0.125 prints as 12.5; null prints
		 * <unset> with no scaling.
		 */
		private void addPrcnt(StringBuilder builder, String label, Double data) {
			builder.append(label);
			if (data != null)
				builder.append(100.0 * data.doubleValue()).append("\n");
			else
				builder.append("<unset>\n");
		}
	
		public boolean isAnalyzeDaily() {
			return fAnalyzeDaily;
		}
	
		public void setAnalyzeDaily(boolean value) {
			fAnalyzeDaily = value;
		}
		public boolean isAnalyzeWeekly() {
			return fAnalyzeWeekly;
		}
	
		public void setAnalyzeWeekly(boolean value) {
			fAnalyzeWeekly = value;
		}
	}

	/**
	 * Classification labels for a series; each constant keeps a readable description, while
	 * toString gives the constant name, which is what SkewedNoisyTimeSeries reports as its model
	 * class (SKEWED_NOISY).
	 */
	public enum DataType {
		UNRECOGNIZED("Unrecognized"),
		CORRUPT("Corrupt"),
		NOISY("Noisy"),
		PERCENT_NOISY("Percent clipped noisy"),
		POSITIVE_NOISY("Positive clipped noisy"),
		CENTERED_NOISY("Centered noisy"),
		SKEWED_NOISY("Skewed noisy"),
		TRENDY("Trendy"),
		ACCUMULATOR("Accumulator"),
		WEEKLY("Weekly"),
		DAILY("Daily"),
		NEAR_CONSTANT("Near Constant"),
		MULTINOMIAL("Multinomial"),
		MULTI_MODAL_TRANSIENT("Transient (sticky) multi-modal"),
		SPARSE("Sparse");
		
		private final String fDescription;
	
		DataType(String description) {
			fDescription = description;
		}
	
		public String getDescription() {
			return fDescription;
		}
	}

	/**
	 * Starts a fresh classification: the type stays UNRECOGNIZED from the field initializer and
	 * the statistics holder is empty.
	 */
	public TimeSeriesClass(int observationCount, int expectedIntervalSeconds) {
		fObsTimeAnalysis = new ObservationTimeAnalysis(observationCount, expectedIntervalSeconds);
		fDataAnalysis = new DataAnalysis();
	}

	/**
	 * oldClass must be non-null; its timing analysis and statistics are shared by reference, and
	 * only the type differs from it.
	 */
	public TimeSeriesClass(DataType type, TimeSeriesClass oldClass) {
		fDataType = type;
		fObsTimeAnalysis = oldClass.fObsTimeAnalysis;
		fDataAnalysis = oldClass.fDataAnalysis;
	}

	/**
	 * The initializer runs before either constructor body, so the first constructor leaves
	 * UNRECOGNIZED and the second replaces it; if a null type is stored, toString throws
	 * NullPointerException when it formats the type.
	 */
	private DataType fDataType = DataType.UNRECOGNIZED;
	private final ObservationTimeAnalysis fObsTimeAnalysis;
	private final DataAnalysis fDataAnalysis;

	public DataType getDataType() {
		return fDataType;
	}

	public ObservationTimeAnalysis getObservationTimeAnalysis() {
		return fObsTimeAnalysis;
	}

	public DataAnalysis getDataAnalysis() {
		return fDataAnalysis;
	}

	public void setDataType(DataType type) {
		fDataType = type;
	}

	@Override
	public String toString() {
		// Sections are joined with literal newlines, each holding the multi-line text of its part.
		return String.format("data type         = %s\n%s\n%s", fDataType.toString(), 
				fObsTimeAnalysis.toString(), fDataAnalysis.toString());
	}
}
