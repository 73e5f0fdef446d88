package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;
import com.draritra.clotho.itom.analytics.common.stats.RobustStatisticsEstimator;

import java.util.logging.Logger;

import org.apache.commons.math3.stat.regression.SimpleRegression;

/**
 * Fits a straight-line trend to training data. It returns a LinearTrendTimeSeries whose control
 * bounds come from the residual spread, or null when the slope is not significant or the trend is
 * nearly flat.
 */
public class LinearTrendModelBuilder implements IModelBuilder {
	private final static Logger fLog = Logger.getLogger(LinearTrendModelBuilder.class.getName());
	
	private final double fControlFactor;
	private final int fTrainingDataFrequency;
	private final int fExpectedObservationFrequency;
	private final boolean fUseRobustEstimation;
	private final RobustStatisticsEstimator fRobustStatistics;
	private final ModelBoundsSpec fModelBoundsSpec;
	/**
	 * Not final. When it is null, the first buildModel call that runs without bounds sets it from
	 * that call's data, and later calls reuse the value.
	 */
	private Boolean fIsPositive; // Indicates if all of the data is non-negative

	private static final double MILLIS_PER_HOUR = 1000 * (double)60 * 60;

	/**
	 * @see LinearTrendModelBuilder
	 * @param controlFactor The residuals are allowed to have a dispersion of this
	 *        many standard deviations about the mean before an alert is triggered.
	 * @param trainingFrequency The frequency of typical observations
	 * to which the model will be fit.
	 * @param observationFrequency Expected frequency of real time observations
	 * that will be made.
	 * @param robustResidualCentralPercentage If less than 100, then robust statistical techniques
	 * will focus on the central percentage of data for fitting the residual distribution.  Eg if set to 90
	 * the top and bottom 5% of the data are ignored.  If set to 100 all the data is considered.
	 * @param mbs if supplied and the input data when evaluated represents an expression of bounds, then
	 * the time series model will clip the bounds and produce a more specific prediction for the metric.
	 * @param isPositive Indicates if the observations are non-negative; if null it is determined from the data
	 */
	public LinearTrendModelBuilder(final double controlFactor, final int trainingFrequency,
			final int observationFrequency, final double robustResidualCentralPercentage,
			ModelBoundsSpec mbs, Boolean isPositive) {
		fControlFactor = controlFactor;
		fTrainingDataFrequency = trainingFrequency;
		fExpectedObservationFrequency = observationFrequency;
		// A value of 100 or more disables robust estimation, and fRobustStatistics stays null.
		fUseRobustEstimation = robustResidualCentralPercentage < 100.0;
		if(fUseRobustEstimation){
			fRobustStatistics = new RobustStatisticsEstimator(robustResidualCentralPercentage);
		} else {
			fRobustStatistics = null;
		}
		fModelBoundsSpec = mbs;
		fIsPositive = isPositive;
	}
	
	/**
	 * Convenience constructor (see Full Constructor for details) where non-negativity
	 * is determined from the data.
	 *
	 * @param controlFactor
	 * @param trainingFrequency The frequency of typical observations
	 *        to which the model will be fit.
	 * @param observationFrequency Expected frequency of real time observations
	 *        that will be made.
	 * @param robustResidualCentralPercentage If less than 100, then robust statistical techniques
	 *     will focus on the central percentage of data for fitting the residual distribution.
	 * @param mbs if supplied and the input data when evaluated represents an expression of bounds, then
	 *     the time series model will clip the bounds.
	 */
	public LinearTrendModelBuilder(final double controlFactor, final int trainingFrequency,
			final int observationFrequency, final double robustResidualCentralPercentage,
			ModelBoundsSpec mbs) {
		this(controlFactor, trainingFrequency, observationFrequency, robustResidualCentralPercentage, mbs, null);
	}
	
	/**
	 * Convenience constructor (see Full Constructor for details) where no clipping
	 * is used.
	 *
	 * @param controlFactor
	 * @param trainingFrequency The frequency of typical observations
	 *        to which the model will be fit.
	 * @param observationFrequency Expected frequency of real time observations
	 *        that will be made.
	 * @param robustResidualCentralPercentage If less than 100, then robust statistical techniques
	 *        are used
	 */
	public LinearTrendModelBuilder(final double controlFactor, final int trainingFrequency,
			final int observationFrequency, final double robustResidualCentralPercentage) {
		this(controlFactor, trainingFrequency, observationFrequency, robustResidualCentralPercentage, null);
	}
	
	/**
	 * Convenience constructor (see Full Constructor for details) where
	 * robust residual estimation is enabled.
	 *
	 * @param controlFactor
	 * @param trainingFrequency The frequency of typical observations
	 *        to which the model will be fit.
	 * @param observationFrequency Expected frequency of real time observations
	 *        that will be made.
	 */
	public LinearTrendModelBuilder(final double controlFactor, final int trainingFrequency,
			final int observationFrequency) {
		// 90 keeps the central 90% of residuals, ignoring the top and bottom 5%.
		this(controlFactor, trainingFrequency, observationFrequency, 90);
	}
	
	/**
	 * Convenience constructor (see Full Constructor for details) where
	 * the training and observation frequencies are set to 1 and
	 * robust residual estimation is enabled.
	 *
	 * @param controlFactor
	 */
	public LinearTrendModelBuilder(final double controlFactor) {
		this(controlFactor, 1, 1, 90);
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
	public ITimeSeriesModel buildModel(long[] times, double[] values) {
		// times[0] is taken as the origin and the last entry as the end of the training span. An
		// empty input throws when times[0] is read.
		Preconditions.checkArgument(times.length == values.length, "times and values must have the same length");
		
		// Times are hours since the first timestamp, so the slope is in value units per hour and
		// the intercept is the value at the origin.
		final double[] timeInHours = computeModelTimes(times);
		
		// Regress the values vs. times and get gather real-world parameters
		final SimpleRegression regression = new SimpleRegression();
		for(int i=0; i < values.length; ++i) {
			regression.addData(timeInHours[i], values[i]);
		}
		
		final double intercept = regression.getIntercept();
		final double slope = regression.getSlope();
		
		// We only accept models with a 99% confidence interval that the trend is different from zero
		final double mci95 = regression.getSlopeConfidenceInterval(0.01);
		// Rejects the fit when that interval straddles zero. A slope of exactly 0 is not caught
		// here and is left to the flatness check below.
		if((slope > 0 && (slope - mci95) < 0) || (slope < 0 && (slope + mci95) > 0)) {
			return null;
		}		
		
		// Build a linear function appropriate for producing the residuals
		final SerialLinearFunction linearTrend = new SerialLinearFunction(intercept, slope);

		// Compute the residuals
		final double[] residuals = new double[values.length];
		double sumSq = 0;
		for(int i = 0; i < values.length; ++i) {
			final double t = timeInHours[i];
			final double d = values[i] - linearTrend.value(t);
			residuals[i] = d;
			sumSq += d*d;
		}
		final double n = values.length;
		// Sample standard deviation with n - 1; it is replaced by the robust estimate when that is
		// enabled.
		double residualStdDev =  Math.sqrt(sumSq / (n - 1));
		if(fUseRobustEstimation){
			fRobustStatistics.analyzeData(residuals);
			residualStdDev = fRobustStatistics.getRobustStandardDeviation();
		}

		// If the training and observation frequencies differ, scale the residual standard deviation
		// by the square root of their ratio.
		if (fTrainingDataFrequency != fExpectedObservationFrequency ) {
			// Example: training data every 5 units and observations every 1 scales the deviation
			// by sqrt(5) ≈ 2.24.
			residualStdDev *= Math.sqrt( (double)fTrainingDataFrequency / fExpectedObservationFrequency );
		}

		// Produce a time series whose horizon lies twice the training span past the origin.
		final long originTime = times[0];
		// Example: training from 0 to 1000 ms gives a horizon of 2000, one full span beyond the
		// last sample.
		final long horizonTime = originTime + 2 * (times[times.length - 1] - times[0]);

		LinearTrendTimeSeries model;

		// The clipped model is used only if a spec is given and it accepts the data. Otherwise the
		// plain model applies, with its non-negativity flag.
		final boolean useBounds =
			fModelBoundsSpec != null && fModelBoundsSpec.checkBoundsDataSanity(fLog, values);

		if(useBounds) {
			model = new ClippedLinearTrendTimeSeries(originTime, horizonTime,
					linearTrend, residualStdDev, fControlFactor, fModelBoundsSpec);
		} else {
			if(fIsPositive == null) {
				fIsPositive = checkDataNonnegative(values); // Do analysis if this wasn't known a priori
			}
			model = new LinearTrendTimeSeries(originTime, horizonTime, linearTrend, residualStdDev,
					fControlFactor, fIsPositive);
		}

		// Reject nearly flat models whose change up to the horizon is within one residual standard deviation.
		final double linearRange = model.getExpectedValue(horizonTime) - model.getExpectedValue(originTime);
		// Example: slope 0.1 per hour over a 10-hour horizon gives a range of 1, which is rejected
		// when the residual deviation exceeds 1. The deviation compared here is the scaled value,
		// before the model's 1e-10 floor.
		if(Math.abs(linearRange) < residualStdDev) {
			return null;
		}
		
		return model;
	}
	
	private double[] computeModelTimes(long[] times) {
		final double[] timeInHours = new double[times.length];
		final long originTime = times[0];
		for(int i = 0; i < times.length; ++i) {
			timeInHours[i] = (times[i]-originTime) / MILLIS_PER_HOUR;
		}
		
		return timeInHours;
	}
	
	/**
	 * Check if all the data is non-negative (with a small tolerance for negativity before
	 * we reject it.)
	 *
	 * @param values
	 * @return boolean
	 */
	private boolean checkDataNonnegative(final double[] values) {
		for(double value : values) {
			// The -1e-9 tolerance lets tiny negative rounding noise still count as non-negative.
			if(value < -1.0e-9) {
				return false;
			}
		}
		return true;
	}
}
