package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.github.servicenow.ds.stats.stl.CyclicSubSeriesSmoother;
import com.github.servicenow.ds.stats.stl.SeasonalTrendLoess;
import com.github.servicenow.ds.stats.stl.StlFitStats;
import com.google.common.base.Preconditions;
import com.draritra.clotho.itom.analytics.common.stats.RobustStatisticsEstimator;
import com.draritra.clotho.itom.analytics.common.stats.util.PeriodicSplineInterpolator;
import com.draritra.clotho.itom.analytics.common.stats.util.SerialPeriodicPolynomialSpline;

import java.util.logging.Logger;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

/**
 * <p>Builds an ITimeSeriesModel using a seasonal trend decomposition, where
 * the seasonal component is a cubic spline over the model points
 * and the trend component is either a constant or a linear function.</p>
 * 
 * <p>The first step is to use STL to decompose the raw data series into
 * a seasonal, cyclical component and a Loess trend component.</p>
 * 
 * <p>Then, the seasonal component is modeled by computing a cubic spline on a discrete set of
 * points taken from the seasonal component. By default this is a periodic spline; when linear
 * seasonality is requested, a non-periodic spline is used instead.</p>
 * 
 * <p>As for the trend component, the trend is taken to be the mean of the Loess trend curve,
 * unless the trend is significant, in which case a linear function over the last period is used.</p>
 * 
 * <p>The STL robust flag is only applied when the raw data series covers more than
 * the minimum number of periods required for robust estimation.</p>
 */
public class SeasonalTrendModelBuilder implements IModelBuilder {
	
	/**
	 * This logger is passed to the bounds sanity check.
	 */
	protected static final Logger fLog = Logger.getLogger(SeasonalTrendModelBuilder.class.getName());
	
	
	//
	// Data members
	//
	protected final int fTrainingDataFrequency;
	
	protected final int fExpectedObservationFrequency;
	
	protected final boolean fUseRobustResidualEstimation;
	
	protected final RobustStatisticsEstimator fRobustResidualStatistics;
	
	// Stores the length of the cycle, in number of points in the raw data series.
	protected final int fPeriodLength;
	
	protected final int fHistoricModelPeriods;
	
	protected final int fForecastModelPeriods;
	
	protected final boolean fLinearSeasonal;
	
	protected final int fLinearSeasonalPeriodThreshold;
	
	protected final int fLinearTrendPeriodThreshold;
	
	protected final int fSeasonalStlWidth;
	
	// Stores the minimum number of periods the raw data series must have for STL to robust mode.
	protected final int fRobustMinPeriods;
	
	// Stores the flag passed to STL that determines what to do about
	// robustness in the seasonal estimation procedure.
	protected final boolean fRobust;
	
	// Stores the width of the Loess smoother applied to the STL seasonal output curve.
	protected final int fSeasonalLoessWidth;
	
	// Stores the width of the confidence belt around the baseline model, measured in standard deviations.
	protected final double fControlFactor;
	
	// Stores the specs for the bounds for the model, if there are any.
	protected final ModelBoundsSpec fModelBoundsSpec;
	
	
	// Stores fit statistics from the most recent call to buildModel.
	protected FitStats fStlFitStats = null;
	
	// Stores the reduction in seasonal variance (post- vs. pre-STL smoothing).
	protected double fSeasonalVarReductionRatio = -1.0;
	
	protected ShortSeasonalInfo fShortSeasonalBuildingInfo = null;
	
	private static final long MILLIS_PER_HOUR = 3600000L;

	/**
	 * The short model looks back 3 hours and forward 33 hours from its origin.
	 */
	protected static final long SHORT_HISTORIC_LENGTH_IN_MILLIS = 3L*MILLIS_PER_HOUR;

	protected static final long SHORT_FORECAST_LENGTH_IN_MILLIS = 33L*MILLIS_PER_HOUR;

	protected final boolean fIsWeekly; 

	protected final boolean fBuildShortHorizonModel;	

	protected Boolean fIsPositive;
	
	//
	// Inner classes
	//
	public static class FitStats extends StlFitStats {
				
		// Indicates whether the seasonal component of the last built model was linear.
		private boolean fLinearSeasonal = false;
		
		// Indicates whether the trend component of the last built model was linear.
		private boolean fLinearTrend = false;
		
		// Indicates whether all data are nonnegative
		private Boolean fIsPositive = null;
		
		public FitStats(SeasonalTrendLoess.Decomposition stl) {
			super(stl);
		}
		
		
		public void setLinearSeasonal(boolean linearSeasonal) {
			fLinearSeasonal = linearSeasonal;
		}
		
		public boolean isLinearSeasonal() {
			return fLinearSeasonal;
		}
		
		
		public void setLinearTrend(boolean linearTrend) {
			fLinearTrend = linearTrend;
		}
		
		public boolean isLinearTrend() {
			return fLinearTrend;
		}
		
		public void setPositive(Boolean isPositive) {
			this.fIsPositive = isPositive;
		}
		
		/**
		 * This returns false while the stored flag holds no value, which it holds only after a
		 * model has been built without bounds.
		 */
		public boolean isPositive() {
			return this.fIsPositive != null && this.fIsPositive;
		}
	}
	
	
	public static class Builder {
		
		private Integer fPeriodLength = null;
		private Integer fSeasonalStlWidth = null;
		private Integer fSeasonalLoessWidth = null;
		private Integer fObservationFrequency = null;
		private Integer fTrainingFrequency = null;
		private double fControlFactor = 3.0;
		
		/**
		 * The historic period count is honoured only with linear seasonality. Otherwise one period
		 * is always used.
		 */
		private int fHistoricPeriods = 1;	
		private int fForecastPeriods = 1;
		private boolean fLinearSeasonal = false;
		private int fLinearSeasonalPeriodThreshold = 4;
		private int fLinearTrendPeriodThreshold = 3;
				
		private int fRobustStlMinPeriods = 4;
		private Boolean fRobustStl = null;
		private double fRobustResidualCentralPercentage = 90.0;
		private boolean fIsWeekly = true;
		private boolean fBuildShortHorizonModel = false;
		private Boolean fIsPositive = null;
		public ModelBoundsSpec fModelBoundsSpec = null;
		
		
		public Builder setPeriodLength(int periodLength) {
			this.fPeriodLength = periodLength;
			return this;
		}
		
		public Builder setHistoricPeriods(int periods){
			Preconditions.checkArgument(periods >= 1);
			this.fHistoricPeriods = periods;
			
			return this;
		}
		
		public Builder setForecastPeriods(int periods){
			Preconditions.checkArgument(periods >= 1);
			this.fForecastPeriods = periods;
			
			return this;
		}
		
		public Builder setSeasonalStlWidth(int width) {
			this.fSeasonalStlWidth = width;
			return this;
		}
		
		public Builder setPostStlSeasonalSmoothingWidth(int width) {
			// Width 0 turns post-STL smoothing off. Any other value is raised to at least 3 and
			// made odd: 1 becomes 3, 4 becomes 5, and a negative value becomes 3.
			if (width == 0) {
				this.fSeasonalLoessWidth = width;	
			} else {
				width = Math.max(3, width);
				if (width % 2 == 0) {
					++width;
				}
				this.fSeasonalLoessWidth = width;
			}
			return this;
		}
		
		
		public Builder setObservationFrequency(int freq) {
			this.fObservationFrequency = freq;
			return this;
		}
		
		public Builder setTrainingFrequency(int freq) {
			this.fTrainingFrequency = freq;
			return this;
		}
		
		public Builder setRobustMinPeriods(int periods) {
			this.fRobustStlMinPeriods = periods;
			return this;
		}
		
		public Builder setRobustStlFlag(boolean robust) {
			this.fRobustStl = robust;
			return this;
		}
		
		public Builder setRobustStl() {
			return setRobustStlFlag(true);
		}
		
		public Builder setNonRobustStl() {
			return setRobustStlFlag(false);
		}
		
		public Builder setControlFactor(double controlFactor) {
			this.fControlFactor = controlFactor;
			return this;
		}
		
		public Builder setRobustCentralPercentage(double cp) {
			fRobustResidualCentralPercentage = cp;
			return this;
		}
		public Builder setIsWeekly(boolean flag) {
			this.fIsWeekly = flag;
			return this;
		}
		
		public Builder setBuildShortHorizonModel(boolean buildShortHorizonModel) {
			this.fBuildShortHorizonModel = buildShortHorizonModel;
			return this;
		}
		
		public Builder setIsPositive(boolean pointsAreAllNonnegative) {
			this.fIsPositive = pointsAreAllNonnegative;
			return this;
		}
		
		public Builder setModelBounds(ModelBoundsSpec mbs) {
			this.fModelBoundsSpec = mbs;
			return this;  
		}
		
		// Provides an option to add linearity to the seasonal
		// component of the model.  By default the nonlinear seasonal spline
		// is implemented.
		public Builder setUseLinearSeasonality(boolean linearSeasonality) {
			fLinearSeasonal = linearSeasonality;
			return this;
		}	
		
		public Builder setLinearSeasonalPeriodThreshold(int linearSeasonalPeriodThreshold) {
			fLinearSeasonalPeriodThreshold = linearSeasonalPeriodThreshold;
			return this;
		}
		
		public Builder setLinearTrendPeriodThreshold(int linearTrendPeriodThreshold) {
			fLinearTrendPeriodThreshold = linearTrendPeriodThreshold;
			return this;
		}		
		
		
		public SeasonalTrendModelBuilder build() {
			
			// In order to make sure this builder remains backward compatible with clients
			// who are not aware of the new training and observation frequencies concept,
			// assume, if they are unspecified, that they both are equal to one.
			if (fObservationFrequency == null && fTrainingFrequency == null) {
				fObservationFrequency = 1;
				fTrainingFrequency = 1;
			}
			sanityCheck();
			
			// Linear seasonality selects the subclass that builds a non-periodic spline.
			if (fLinearSeasonal) {
				return new NonperiodicSeasonalTrendModelBuilder(this);
			} else {
				return new SeasonalTrendModelBuilder(this);
			}
		}
		
		private void sanityCheck() {
			if (fPeriodLength == null) {
				throw new IllegalArgumentException("SeasonalTrendModelBuilder.Builder.build(): STL period must be set.");
			}
			if (fSeasonalStlWidth == null) {
				throw new IllegalArgumentException("SeasonalTrendModelBuilder.Builder.build(): STL's seasonal sub-cycle smoothing with must be set.");
			}
			if (fSeasonalLoessWidth == null) {
				throw new IllegalArgumentException("SeasonalTrendModelBuilder.Builder.build(): Post-STL seasonal smoothing width must be set.");
			}
			if (fObservationFrequency == null || fTrainingFrequency == null) {
				throw new IllegalArgumentException("SeasonalTrendModelBuilder.Builder.build(): Observation and Training frequencies must both be set.");
			}
			if (fRobustStl == null) {
				throw new IllegalArgumentException("SeasonalTrendModelBuilder.Builder.build(): Robust STL flag must be set.");
			}
		}
	}
	
	
	// Builder pattern
	private SeasonalTrendModelBuilder(Builder builder) {
		fIsWeekly = builder.fIsWeekly;
		fBuildShortHorizonModel = builder.fBuildShortHorizonModel;
		fIsPositive = builder.fIsPositive;
		
		this.fPeriodLength = builder.fPeriodLength;
		this.fForecastModelPeriods = builder.fForecastPeriods;
		this.fSeasonalStlWidth = builder.fSeasonalStlWidth;
		this.fSeasonalLoessWidth = builder.fSeasonalLoessWidth;
		this.fControlFactor = builder.fControlFactor;
		this.fTrainingDataFrequency = builder.fTrainingFrequency;
		this.fExpectedObservationFrequency = builder.fObservationFrequency;
		this.fRobustMinPeriods = builder.fRobustStlMinPeriods;
		this.fRobust = builder.fRobustStl;
		// Robust residual statistics are used only when the central percentage is below 100. The
		// default is 90.
		this.fUseRobustResidualEstimation = builder.fRobustResidualCentralPercentage < 100.0;
		this.fLinearSeasonalPeriodThreshold = builder.fLinearSeasonalPeriodThreshold;
		this.fLinearSeasonal = builder.fLinearSeasonal;
		this.fLinearTrendPeriodThreshold = builder.fLinearTrendPeriodThreshold;
		
		if (fLinearSeasonal) {
			this.fHistoricModelPeriods = builder.fHistoricPeriods;
		} else {
			// A periodic spline repeats a single period, so only the linear seasonal case uses
			// more than one period of history.
			this.fHistoricModelPeriods = 1;
		}
		
		//Check if we need to analyze residuals robustly.
		//If so, prepare the corresponding % of the observed data to
		//match the 1-sigma expectation of STD of a random normal sample.
		if (fUseRobustResidualEstimation) {
			this.fRobustResidualStatistics = new RobustStatisticsEstimator(builder.fRobustResidualCentralPercentage);
		} else {
			this.fRobustResidualStatistics = null;
		}
		
		this.fModelBoundsSpec = builder.fModelBoundsSpec;
	}
	
	
	public FitStats getLastFitStats() {
		return fStlFitStats;
	}
	
	public double getSeasonalVarReductionRatio() {
		return fSeasonalVarReductionRatio;
	}
	
	public ITimeSeriesModel createShortHorizonModel(){
		// This returns null until a buildModel call has run with short-horizon building enabled.
		// Otherwise it reuses the state left by the most recent such call.
		if (fShortSeasonalBuildingInfo == null) {
			return null;
		}
		// Get what the full-horizon model would be
		int historicLength = fShortSeasonalBuildingInfo.getHistoricLength();
		long intervalTime = fShortSeasonalBuildingInfo.getIntervalTime();
		int forecastLength = fShortSeasonalBuildingInfo.getForecastLength();
		long originTime = fShortSeasonalBuildingInfo.getOriginTime();
		int trimmedIntervals = fShortSeasonalBuildingInfo.getTrimmedIntervals();
		SerialPolynomialSpline seasonalSpline = fShortSeasonalBuildingInfo.getSeasonalSpline();
		SeasonalTrendLoess.Decomposition stl = fShortSeasonalBuildingInfo.getStl();
		UnivariateFunction trendFunction = fShortSeasonalBuildingInfo.getTrendFunction();
		long[] times = fShortSeasonalBuildingInfo.getTimes();
		double[] values = fShortSeasonalBuildingInfo.getValues();
		
		// Calculate the number of points and the horizon for the short-range model
		int shortHistoricLength = calculateShortHistoricLength(historicLength, trimmedIntervals, intervalTime);
		int shortForecastLength = calculateShortForecastLength(forecastLength, trimmedIntervals, intervalTime);
		int numShortModelTimes = shortHistoricLength + shortForecastLength;		
		// The short model starts shortHistoricLength points before the end of the raw timestamps.
		long shortOriginTime = times[times.length - shortHistoricLength];
		long shortHorizonTime = shortOriginTime + (numShortModelTimes-1)*intervalTime;
		
	  	// Get the time in hours	
		double[] shortTimeInHours = computeModelTimes(shortOriginTime, intervalTime, numShortModelTimes);
		
		// Calculate the 'skipped' intervals from long to short horizon
		int numIntervalsSkipped = historicLength - shortHistoricLength + trimmedIntervals;
		
		SerialPolynomialSpline shortSeasonalSpline = computeShortModelSeasonal(seasonalSpline, numIntervalsSkipped, numShortModelTimes, shortTimeInHours);
		
		UnivariateFunction shortTrend = computeShortTrend(trendFunction, numIntervalsSkipped * intervalTime / (double) MILLIS_PER_HOUR);
		
		return buildSeasonalModel(shortOriginTime, shortHorizonTime, values, stl.getResidual(), 
				shortSeasonalSpline, shortTrend);
	}
	
	@Override
	public int getTrainingFrequency() {
		return fTrainingDataFrequency;
	}
	
	@Override
	public int getExpectedObservationFrequency() {
		return fExpectedObservationFrequency;
	}
	
	
	@Override
	public final ITimeSeriesModel buildModel(long[] times, double[] values) {
		checkData(times, values);

		// Quick check of the time span covered by the data
		if (fLinearSeasonal && (times[times.length-1] - times[0])/MILLIS_PER_HOUR < fLinearSeasonalPeriodThreshold*fPeriodLength) {
			return null;
		}
				
		// 1. Apply STL to decompose the time series data.
		double periods = values.length * 1.0/fPeriodLength;
		
		SeasonalTrendLoess.Decomposition stl = computeStlDecomposition(values, periods);	
		
		// 2. Compute the seasonal splines.
		double[] seasonal = stl.getSeasonal();
		
		// The post-STL smoothing width is 0 or an odd number of at least 3, so half of it is the
		// count of edge points dropped at each end. For example, width 7 trims 3 points from each
		// end, and a 100-point seasonal becomes 94 points. Width 0 trims nothing.
		int trimmedIntervals = fSeasonalLoessWidth/2;
		seasonal = trimSeasonal(seasonal, trimmedIntervals);
		int trimmedSeasonalLength = seasonal.length;
				
		int forecastLength;
		double[] extendedSeasonal;
		if (fLinearSeasonal) {
			forecastLength = fPeriodLength * fForecastModelPeriods;
			extendedSeasonal = extrapolateSeasonalComponent(seasonal, forecastLength);
		} else {
			forecastLength = 0;
			extendedSeasonal = new double[0]; 
		}
		
		// In the periodic case checkData guarantees at least 2 * period + 1 trimmed points, so
		// this is always exactly one period. Only the linear case can be capped here.
		int historicLength = Math.min(trimmedSeasonalLength, fPeriodLength * fHistoricModelPeriods);
		int numModelTimes = calculateNumModelTimes(historicLength, forecastLength);
		// The step is measured from the first two timestamps only, so the series is treated as
		// evenly spaced. A zero step makes the short-horizon length arithmetic divide by zero.
		long intervalTime = times[1] - times[0];
		// The trimmed seasonal lost trimmedIntervals points at its end, so its last point lines up
		// with times[length - 1 - trimmedIntervals]. For example, with 100 points, width 7 and
		// period 24, the origin index is 100 - 24 - 3 = 73, which matches seasonal index 94 - 24 =
		// 70 shifted by 3.
		int originTimeIndex = times.length - historicLength - trimmedIntervals;
		long originTime = times[originTimeIndex];
		// The horizon is always a whole number of periods past the origin, even when
		// historicLength was capped below fPeriodLength * fHistoricModelPeriods.
		long horizonTime = originTime + (fPeriodLength * (fForecastModelPeriods + fHistoricModelPeriods) - 1)*intervalTime;
						
		double[] timeInHours = computeModelTimes(originTime, intervalTime, numModelTimes);
		SerialPolynomialSpline seasonalSpline = computeModelSeasonal(seasonal, extendedSeasonal, timeInHours, historicLength, forecastLength);
		
		// 3. Compute the trend function.
		UnivariateFunction trendFunction = computeModelTrend(stl, timeInHours);
		
		// 4. Build the model.
		ITimeSeriesModel model = buildSeasonalModel(originTime, horizonTime, values, stl.getResidual(), seasonalSpline, trendFunction);

		if (fBuildShortHorizonModel) {		
			fShortSeasonalBuildingInfo = new ShortSeasonalInfo(historicLength, intervalTime, forecastLength, originTime, 
					trimmedIntervals, seasonalSpline, trendFunction, stl, times, values);
		}
		return model;
	}
	
	protected int calculateNumModelTimes(int historicLength, int forecastLength) {
		return historicLength + forecastLength;
	}
	
	// Given a total historic length delivers a historic length for the short horizon model
	protected int calculateShortHistoricLength(int longHistoricLength, int trimmedIntervals, long intervalTime){
		// The +1 makes the 3-hour history inclusive of both ends. With hourly data this gives 3 +
		// 1 = 4 points, and the forecast below gives 33 points. The integer division truncates for
		// steps that do not divide evenly.
		return Math.min(fHistoricModelPeriods * fPeriodLength - trimmedIntervals, (int)(SHORT_HISTORIC_LENGTH_IN_MILLIS/intervalTime)+1);
	}	
	
	// Given a total forecast length delivers a forecast length for the short horizon model
	protected int calculateShortForecastLength(int longForecastLength, int trimmedIntervals, long intervalTime){
		return Math.min(fForecastModelPeriods * fPeriodLength - trimmedIntervals, (int)(SHORT_FORECAST_LENGTH_IN_MILLIS/intervalTime));
	}

	// Removes the first and last [interval]/2 values from the seasonal so that we are only getting the interior
	// less subject to overfitting
	private double[] trimSeasonal(double[] seasonal, int trimmedIntervals){
		int truncatedSeasonalLength = seasonal.length - (2 * trimmedIntervals);
		double[] truncatedSeasonal = new double[truncatedSeasonalLength];
		for (int i=0; i < truncatedSeasonalLength; i++) {
			truncatedSeasonal[i] = seasonal[i+trimmedIntervals];
		}
		return truncatedSeasonal;
	}
	
	// Recycles the spline from the full length model for the short model
	protected SerialPolynomialSpline computeShortModelSeasonal(SerialPolynomialSpline seasonalSpline, int fromIndex, int 
			length, double[] timeInHours){
		
		// Start with the values and polynomials from the full length model
		double[] modelSeasonal = seasonalSpline.getValues();
		PolynomialFunction[] functions = seasonalSpline.getPolynomials();
		
		double[] shortModelSeasonal = new double[length];
		// Here length knots need length - 1 polynomial pieces.
		PolynomialFunction[] shortFunctions = new PolynomialFunction[length -1];
		
		// Populate the seasonal and polynomial arrays
		for (int i=0; i < length -1; i++) {
			int targetIndex=fromIndex+i;
			// The periodic spline covers exactly one period, so indices past its end wrap around
			// modulo the array length. For example, with hourly data, trimming 3 and period 24,
			// the skip is 24 - 4 + 3 = 23, so the second knot comes from index 0.
			shortModelSeasonal[i] = modelSeasonal[targetIndex % modelSeasonal.length];
			shortFunctions[i] = functions[targetIndex % functions.length];
		}
		// Populate the last element manually from the full length model
		shortModelSeasonal[length-1] = modelSeasonal[(fromIndex+length-1) % modelSeasonal.length];
				
		return new SerialPolynomialSpline(timeInHours, shortModelSeasonal, 
				new PolynomialSplineFunction(timeInHours, shortFunctions));
		
	}
	
	// Derives the linear function for the short model
	private static UnivariateFunction computeShortTrend(UnivariateFunction originalTrend, double timeOffsetHours){
		// It is the Univariate originalTrend that is a concern here. 
		// If it is a SerialConstant then nothing is needed
		if (originalTrend instanceof SerialConstant) {
			// A constant trend needs no shift. Any trend that is neither a SerialConstant nor a
			// SerialLinearFunction would fail the cast below.
			return originalTrend;
		} else { // If it is SerialLinear then we need to 'shift' it
			SerialLinearFunction linearTrend = (SerialLinearFunction)originalTrend;
			// The shifted line starts at the old line's value at the offset and keeps the same
			// slope.
			double valueOffset = linearTrend.value(timeOffsetHours);
			return new SerialLinearFunction(valueOffset, linearTrend.getCoefficients()[1]);
		}
	}
	
		

	private ITimeSeriesModel buildSeasonalModel(long originTime, long horizonTime, double[] values,
			double[] residuals, SerialPolynomialSpline seasonalSpline, UnivariateFunction trendFunction) {
		// This relies on fStlFitStats from the current buildModel call.
		double residualStdDev = fStlFitStats.getResidualStdDev();
		if (fRobustResidualStatistics != null) {
			fRobustResidualStatistics.analyzeData(residuals);
			residualStdDev = fRobustResidualStatistics.getRobustStandardDeviation();
		}
		
      /* Multi Frequency Support
		 * When a model uses training frequency that is different from the prediction frequency, the standard deviation
		 * of its residuals must be adjusted accordingly to reflect the actual standard deviation as it would be observed
		 * in the prediction data. The adjustment formula used here is based on the following observation: 
		 * For a set of n i.i.d. random variables e_i with a sample standard deviation of s_e, 
		 * the sum of e_i over i in [0, m) has a standard deviation that is equal to square_root(m)*s_e.
		 */
		if(fTrainingDataFrequency != fExpectedObservationFrequency) {
			// For example, a training frequency of 4 and an observation frequency of 1 scale the
			// deviation by sqrt(4) = 2.
			residualStdDev *= Math.sqrt((double)fTrainingDataFrequency / fExpectedObservationFrequency);
		}
		
		// Bounds apply only when a spec is set and its data sanity check passes. Otherwise the
		// unbounded model is built.
		boolean useBounds = (fModelBoundsSpec != null) ? fModelBoundsSpec.checkBoundsDataSanity(fLog, values) : false;
		
		if (useBounds) {
			return new ClippedSeasonalTrendTimeSeries(
					originTime, horizonTime, seasonalSpline, trendFunction, residualStdDev,
					fControlFactor, fIsWeekly, fModelBoundsSpec);
		} else {
			// A flag preset on the builder is used as is; otherwise it is computed for each
			// series.
			Boolean isPositive = fIsPositive;
			if (isPositive == null) {
			  isPositive = dataIsAllNonnegative(values);
			}
			
			fStlFitStats.setPositive(isPositive);
			
			return new SeasonalTrendTimeSeries(
					originTime, horizonTime, seasonalSpline, trendFunction, residualStdDev,
					fControlFactor, fIsWeekly, isPositive);
		}
	}
	
	
	private SeasonalTrendLoess.Decomposition computeStlDecomposition(double[] values, double periods) {
		SeasonalTrendLoess.Builder builder = new SeasonalTrendLoess.Builder();
		builder.setPeriodLength(fPeriodLength);
		// Robust mode is requested only when the number of periods is strictly above the minimum.
		// For example, 96 points with period 24 is 4 periods, which is not above the default of 4,
		// so the STL default applies.
		if (periods > fRobustMinPeriods) {
			builder.setRobustFlag(fRobust);
		}
		if (fLinearSeasonal) {
			builder.setSeasonalWidth(fSeasonalStlWidth);
			builder.setSeasonalDegree(1);
		} else {
			builder.setPeriodic();
		}
		// With the default threshold of 3, more than three full periods of data are needed before
		// STL fits a linear trend.
		boolean linearTrend = periods > fLinearTrendPeriodThreshold;
		if (linearTrend) {
			builder.setLinearTrend();
		} else {
			builder.setFlatTrend();
		}
		SeasonalTrendLoess smoother = builder.buildSmoother(values);
		SeasonalTrendLoess.Decomposition stl = smoother.decompose();		
		
		if (fSeasonalLoessWidth > 0) {
			double[] rawResidual = stl.getResidual();
			double rs = 0.0;
			for (double r : rawResidual) {
				rs += r*r;
			}
			rs /= (double) rawResidual.length;
			
			// The copy keeps the unsmoothed seasonal, since the comparison below needs both the
			// values before and after smoothing.
			double[] rawSeasonal = stl.getSeasonal().clone();
			
			stl.smoothSeasonal(fSeasonalLoessWidth);
			double[] smoothedSeasonal = stl.getSeasonal();
			
			double ss = 0.0;
			for (int i = 0; i < rawSeasonal.length; ++i) {
				double e = rawSeasonal[i] - smoothedSeasonal[i];
				ss += e*e;
			}
			double seasonalVarReduction = ss/rawSeasonal.length;
			
			// This is the mean squared change caused by smoothing, divided by the mean squared raw
			// residual. All-zero residuals make it infinite or NaN. When the width is 0 the
			// previous value is kept, which starts at -1.
			fSeasonalVarReductionRatio = seasonalVarReduction/rs;
		}
		
		// The fit stats must exist before extrapolateSeasonalComponent, computeModelTrend and
		// buildSeasonalModel run, because all three read them.
		fStlFitStats = new FitStats(stl);
		fStlFitStats.setLinearSeasonal(fLinearSeasonal);
		fStlFitStats.setLinearTrend(linearTrend);
		
		return stl;
	}
	
	
	private SerialPolynomialSpline computeModelSeasonal(double[] seasonal, double[] extendedSeasonal,
			double[] timeInHours, int historicLength, int forecastLength) {
		double[] modelSeasonal = new double[historicLength + forecastLength] ;
		for (int i = 0; i < historicLength; i++) {
			modelSeasonal[i] = seasonal[seasonal.length - historicLength + i];
		}
		for(int i = 0; i < forecastLength; i++){
			// The extended array holds the smoothed history first, so the forecast values start at
			// index seasonal.length.
			modelSeasonal[i + historicLength] = extendedSeasonal[seasonal.length + i];
		}
		return buildSpline(timeInHours, modelSeasonal);
	}
	
	/**
	 * Builds a periodic spline; overridden to provide a non-periodic spline for linear seasonality.
	 */
	protected SerialPolynomialSpline buildSpline(double[] times, double[] values) {
		// The period is the last time plus one step, so the spline wraps from the last knot back
		// to the first. For example, 24 hourly points give knots 0 through 23 and a period of 24
		// hours.
		double periodInHours = times[times.length-1] + (times[1] - times[0]);
		
		return new SerialPeriodicPolynomialSpline(
				times, values,
				new PeriodicSplineInterpolator(periodInHours));
	}
	
	private UnivariateFunction computeModelTrend(SeasonalTrendLoess.Decomposition stl, double[] timeInHours) {
		UnivariateFunction result;
		
		double trendZScore = fStlFitStats.getTrendinessZScore();
		boolean useTrend = Math.abs(trendZScore) > 3.0;
		if (useTrend) {
			double[] trend = stl.getTrend();
			// The start point is one full period before the last sample, so the slope is the
			// change per hour over exactly fPeriodLength steps, as the trend is evaluated in hours.
			// For example, with hourly data and period 24 the slope is (trend[n-1] - trend[n-25]) / 24.
			double trendBeg = trend[trend.length - fPeriodLength - 1];
			double trendEnd = trend[trend.length - 1];
			double trendSlope = (trendEnd - trendBeg)/(fPeriodLength*timeInHours[1]);
			result = new SerialLinearFunction(trendBeg, trendSlope);
		} else {
			double trendMean = fStlFitStats.getTrendMean();
			
			// The residual component of the decomposition needs to be readjusted because the seasonal and
			// trend components were adjusted.
			double[] residuals = stl.getResidual();
			double[] seasonal = stl.getSeasonal();
			double[] data = stl.getData();
			for (int i = 0; i < seasonal.length; i++) {
				residuals[i] = data[i] - seasonal[i] - trendMean;
			}
			boolean isLinearSeasonal = fStlFitStats.isLinearSeasonal();
			boolean isLinearTrend = fStlFitStats.isLinearTrend();
			
			// A new FitStats does not carry the linear flags, so they are copied across. The
			// positive flag is set later, in buildSeasonalModel.
			fStlFitStats = new FitStats(stl);
			fStlFitStats.setLinearSeasonal(isLinearSeasonal);
			fStlFitStats.setLinearTrend(isLinearTrend);
			result = new SerialConstant(trendMean);
		}
		return result;
	}
	
	
	private double[] computeModelTimes(long originTime, long timeInterval, int length) {
		double[] timeInHours = new double[length];
		long time = originTime;
		for (int i = 0; i < length; ++i) {
			timeInHours[i] = (time - originTime)/3600000.0;
			time += timeInterval;	
		}
		return timeInHours;
	}
	

	private double[] extrapolateSeasonalComponent(double[] seasonal, int forecastLength) {
		double[] extendedSeasonal = new double[seasonal.length + forecastLength];
		
		CyclicSubSeriesSmoother.Builder builder = new CyclicSubSeriesSmoother.Builder();
		// A width far larger than the data makes each cyclic sub-series smoother span every cycle.
		builder.setWidth(100 * seasonal.length);
		// Allow extrapolation using linear cycle smoother 
		if (!fStlFitStats.isLinearSeasonal()) {
			builder.setDegree(0);
		}
		builder.setDataLength(seasonal.length);
		builder.setPeriodicity(fPeriodLength);
		// Only forward extrapolation is requested. The output has seasonal.length + forecastLength
		// entries.
		builder.extrapolateForwardOnly(fForecastModelPeriods);
		CyclicSubSeriesSmoother cyclicSubSeriesSmoother = builder.build();
		cyclicSubSeriesSmoother.smoothSeasonal(seasonal, extendedSeasonal, null);
		
		return extendedSeasonal;
	}
	
	
	
	private void checkData(long[] times, double[] values) {
		Preconditions.checkArgument(times.length == values.length, "times and values must have the same length");
		// For example, period 24 with smoothing width 7 needs at least 55 points. This leaves two
		// full periods after trimming.
		Preconditions.checkArgument(times.length >= fPeriodLength*2 + fSeasonalLoessWidth,
		                            "Not enough data to build seasonal model");
	}
	
	
	private static boolean dataIsAllNonnegative(double[] values) {
	  for (double value : values) {
      if (value < 0) {
        return false;
      }
    }
	  
	  return true;
	}
	
	// Convenience Class to handle short horizon modeling
	private final static class ShortSeasonalInfo{
		
		// Fields for building a short horizon model
		private final int fHistoricLength;
		private final long fIntervalTime;
		private final int fForecastLength;
		private final long fOriginTime;
		private final int fTrimmedIntervals;
		private final SerialPolynomialSpline fSeasonalSpline;
		private final UnivariateFunction fTrendFunction;
		private final SeasonalTrendLoess.Decomposition fStl;
		private final long[] fTimes;
		private final double[] fValues;
			
		private ShortSeasonalInfo(int historicLength, long intervalTime, int forecastLength, long originTime,
				int trimmedIntervals, SerialPolynomialSpline spline, UnivariateFunction trend, SeasonalTrendLoess.Decomposition stl, 
				long[] times, double[] values){
			fHistoricLength = historicLength;
			fIntervalTime = intervalTime;
			fForecastLength = forecastLength;
			fOriginTime = originTime;
			fTrimmedIntervals = trimmedIntervals;
			fSeasonalSpline = spline;
			fTrendFunction = trend;
			fStl = stl;
			fTimes = times;
			fValues = values;

		}
		
		
		private int getHistoricLength() {
			return fHistoricLength;
		}
		
		private long getIntervalTime() {
			return fIntervalTime;
		}
		
		private int getForecastLength() {
			return fForecastLength;
		}
		
		private long getOriginTime() {
			return fOriginTime;
		}
		
		public int getTrimmedIntervals(){			
			return fTrimmedIntervals;
		}
		
		private SerialPolynomialSpline getSeasonalSpline() {
			return fSeasonalSpline;
		}
		
		private UnivariateFunction getTrendFunction() {
			return fTrendFunction;
		}
		
		private SeasonalTrendLoess.Decomposition getStl() {
			return fStl;
		}
		
		private long[] getTimes(){
			return fTimes;
		}
		
		private double[] getValues(){
			return fValues;
		}
		
	}
	
	/**
	 * Separates out code specific to building a 'non-periodic', i.e. linear
	 * seasonality, seasonal trend model
	 */
	private static class NonperiodicSeasonalTrendModelBuilder extends SeasonalTrendModelBuilder {
		private NonperiodicSeasonalTrendModelBuilder(Builder builder) {
			super(builder);
			// This check runs after the superclass constructor. build() routes here only when
			// linear seasonality is set.
			if (!builder.fLinearSeasonal) {
				throw new IllegalArgumentException("Must specify linear seasonality for this builder");
			}
		}
		@Override
		protected SerialPolynomialSpline buildSpline(double[] times, double[] values) {
			
			// The commons-math SplineInterpolator builds a natural, non-periodic cubic spline and
			// needs at least three strictly increasing knots.
			return new SerialPolynomialSpline(
					times, values,
					new SplineInterpolator());
		}

		@Override
		protected int calculateShortHistoricLength(int longHistoricLength, int trimmedIntervals, long intervalTime) {
			// The limit comes from the actual long-horizon history rather than from a period
			// count.
			return Math.min(longHistoricLength - trimmedIntervals, (int)(SHORT_HISTORIC_LENGTH_IN_MILLIS/intervalTime)+1);
		}
		
		@Override
		protected int calculateShortForecastLength(int longForecastLength, int trimmedIntervals, long intervalTime){
			return Math.min(longForecastLength - trimmedIntervals, (int)(SHORT_FORECAST_LENGTH_IN_MILLIS/intervalTime));
		}	
		
		@Override
		protected SerialPolynomialSpline computeShortModelSeasonal(SerialPolynomialSpline seasonalSpline, int fromIndex, 
			int length, double[] timeInHours){
		
			// Start with the values and polynomials from the full length model
			double[] modelSeasonal = seasonalSpline.getValues();
			PolynomialFunction[] functions = seasonalSpline.getPolynomials();
			
			double[] shortModelSeasonal = new double[length];
			PolynomialFunction[] shortFunctions = new PolynomialFunction[length -1];
		
			// Populate the seasonal and polynomial arrays
			for (int i=0; i < length -1; i++) {
				// The non-periodic spline does not wrap, so fromIndex + length - 1 must stay
				// within the full-length spline.
				shortModelSeasonal[i] = modelSeasonal[fromIndex+i];
				shortFunctions[i] = functions[fromIndex+i];
			}
			// Populate the last element manually from the full length model
			shortModelSeasonal[length-1] = modelSeasonal[fromIndex+length-1];
				
			return new SerialPolynomialSpline(timeInHours, shortModelSeasonal, 
					new PolynomialSplineFunction(timeInHours, shortFunctions));
		
		}
	}
}
