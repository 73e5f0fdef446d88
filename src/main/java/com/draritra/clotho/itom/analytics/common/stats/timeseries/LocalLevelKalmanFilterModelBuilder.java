package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.github.lbfgs4j.LbfgsMinimizer;
import com.github.lbfgs4j.liblbfgs.Function;
import com.google.common.base.Preconditions;
import com.draritra.clotho.itom.analytics.common.stats.util.TimeSeriesUtilities;

import java.util.ArrayList;

/**
 * Fits observation and state noise variances for a local level model. It uses either a median
 * moving variance or maximises the Kalman filter likelihood over log variances. Fitted values live
 * in fields, so one builder carries state from one build into the next.
 */
public class LocalLevelKalmanFilterModelBuilder
{
	/**
	 * Measured in observation noise standard deviations.
	 */
	private static final int MIN_JUMP_THRESHOLD = 5;

	private double
      fObsNoiseVariance,
      fStateNoiseVariance,
      fMaxKalmanGain,
      fInitialLogLikelihood,
      fMaxWeightAlpha,
      fMinStdJumpFraction;

	private int fExpectedObservationIntervalSeconds;

  private int fChangeTimescaleSeconds;

	private boolean fUseMedianVariance;

	private int fWindowSizeInMinutes;

	private LocalLevelKalmanFilter fKalmanFilter;

	private LocalLevelKalmanSmoother fKalmanSmoother;

	private LocalLevelKalmanFilterMutableModel fKalmanFilterModel;

	private LocalLevelKalmanFilter.FilterMonitorHistory fFilterMonitorHistory;

	private Function fFunction;

	private final double[] fLogVariances;

	public LocalLevelKalmanFilterModelBuilder(LocalLevelKalmanFilterModelFitterSettings settings)
	{
		// Index 0 holds the log observation noise variance and index 1 the log state noise
		// variance. Working in logs keeps both variances positive for any optimiser step.
		fLogVariances = new double[LikelihoodFunction.DIMENSION];
		fLogVariances[0] = Math.log(100.0);
		fLogVariances[1] = Math.log(100.0);

		// Settings hold log variances. These become the start values for the two-argument
		// buildModel.
		fObsNoiseVariance = Math.exp(settings.getLogObsNoiseVariance());
		fStateNoiseVariance = Math.exp(settings.getLogStateNoiseVariance());
		fExpectedObservationIntervalSeconds = settings.getExpectedObservationIntervalSeconds();
    fChangeTimescaleSeconds = settings.getChangeTimescaleSeconds();
		fMaxKalmanGain = settings.getMaxKalmanGain();
		fUseMedianVariance = settings.useMedianVariance();
		fWindowSizeInMinutes = settings.getWindowSizeInMinutes();
		fMaxWeightAlpha = settings.getMaxWeightAlpha();
    fMinStdJumpFraction = settings.getMinStdJumpFraction();

		fKalmanFilterModel = new LocalLevelKalmanFilterMutableModel(fObsNoiseVariance, fStateNoiseVariance, fExpectedObservationIntervalSeconds);
		fKalmanFilter = new LocalLevelKalmanFilter();
	}

  public LocalLevelKalmanFilterModel buildModel(long[] times, double[] values, double obsNoiseVarianceInitialValue, double stateNoiseVarianceInitialValue)
  {
    Preconditions.checkNotNull(times, "times must not be null");
    Preconditions.checkNotNull(values, "values must not be null");
    Preconditions.checkArgument(times.length == values.length, "times and values must have the same length");

    // This also keeps the gain denominator at 0.5 or more, so Kmin lies in (0, 2] before capping.
    // Example: a 600 s timescale with a 60 s interval gives 1 / (10 - 0.5) ≈ 0.105.
    if (fChangeTimescaleSeconds < fExpectedObservationIntervalSeconds) {
      throw new IllegalArgumentException(String.format("Desired change timescale %d < expected observation interval %d",
                                                       fChangeTimescaleSeconds, fExpectedObservationIntervalSeconds));
    }

    // derive the minimum Kalman gain from the number of observation intervals in the desired change timescale
    double Kmin = 1.0 / ((double) fChangeTimescaleSeconds / fExpectedObservationIntervalSeconds - 0.5);
    
    // cap the minimum Kalman gain at the maximum allowed Kalman gain
    if (Kmin > fMaxKalmanGain) {
      Kmin = fMaxKalmanGain;
    }
    
    // estimate noise variances using a windowed median variance crudely adjusted for outliers
    if (fUseMedianVariance) {
      buildModelUsingMedianVariance(times, values, Kmin);
      // This path skips checkVarianceThreshold and ignores the start values.
      return new LocalLevelKalmanFilterModel(fObsNoiseVariance, fStateNoiseVariance, fExpectedObservationIntervalSeconds);
    }

    // estimate noise variances using Kalman filter fitting algorithm
    buildModelUsingDefaultMethod(times, values, obsNoiseVarianceInitialValue, stateNoiseVarianceInitialValue);

    // Null means the fitted state noise is too large relative to the observation noise.
    if (checkVarianceThreshold(Kmin)) {
      return new LocalLevelKalmanFilterModel(fObsNoiseVariance, fStateNoiseVariance, fExpectedObservationIntervalSeconds);
    } else {
      return null;
    }
  }

  public LocalLevelKalmanFilterModel buildModel(long[] times, double[] values)
  {
    // Uses the current fields, which each build overwrites, so a repeated call starts from the
    // last fitted variances.
    return buildModel(times, values, fObsNoiseVariance, fStateNoiseVariance);
  }

  Function getFunction()
  {
    return fFunction;
  }

  double[] getLogVariances()
  {
    // Returns the internal array itself.
    return fLogVariances;
  }

	/**
	 * Sets H from the median moving variance, raised by the jump floor. It then sets Q = Kmin² *
	 * H, so the state noise deviation is Kmin times the observation deviation.
	 */
	private void buildModelUsingMedianVariance(long[] times, double[] values, double Kmin)
	{
		// convert desired polling intervals into a moving average weight with arbitrary constraints
		double alpha = 2.0 / (1.0 + ((fWindowSizeInMinutes * 60.0) / fExpectedObservationIntervalSeconds));
		// Example: a window of 5 minutes and an interval of 60 give alpha = 2 / (1 + 5) ≈ 0.333 before
		// capping.
		if (alpha > fMaxWeightAlpha) {
			alpha = fMaxWeightAlpha;
		}

		// compute moving statistics and extract median variance (using an extremely crude estimate).
		// Note that we may find a very small, though non-zero, value (say 0.001) representing little-to-no variation
		MedianVarianceEvaluator medianVarianceEvaluator = new MedianVarianceEvaluator(new ExponentiallyWeightedMovingStatistics(alpha));
		fObsNoiseVariance = medianVarianceEvaluator.evaluate(values);
	
		// adjust the standard deviation by one or more jumps over the original standard deviation
		// Note that the original observation noise variance should be used to avoid computing a median
		// value that is significantly above the behavior value.
		double medianJump = getMedianJumpOverVariance(values, fObsNoiseVariance);
    // Example: fraction 1 and median jump 30 give a deviation floor of 10, so H becomes at least
    // 100. A median jump of 0 leaves H unchanged.
    double jumpFraction = (fMinStdJumpFraction * medianJump) / 3.0;
		fObsNoiseVariance = Math.max(fObsNoiseVariance, jumpFraction * jumpFraction);

		// compute a state noise variance based on the desired change timescale
		fStateNoiseVariance = Kmin * Kmin * fObsNoiseVariance;
	}

	/**
	 * Returns the median of absolute steps strictly larger than 5 standard deviations, or 0 when
	 * fewer than three such steps exist.
	 */
	private double getMedianJumpOverVariance(double[] values, double originalVariance)
	{
		// only consider steps above 5 standard deviations
		double jumpThreshold = MIN_JUMP_THRESHOLD * Math.sqrt(originalVariance);

		// gather all significant step sizes
		ArrayList<Double> jumpsOverThreshold = new ArrayList<>();
		// With zero variance the threshold is 0, so every nonzero step counts. Steps touching a
		// NaN value compare false and are skipped.
		for (int i = 1; i < values.length; i++) {
			double jump = Math.abs(values[i] - values[i - 1]);
			if (jump > jumpThreshold) {
				jumpsOverThreshold.add(jump);
			}
		}

		// return the median jump when more than two significant jumps were found
		if (jumpsOverThreshold.size() > 2) {
			double[] jumps = jumpsOverThreshold.stream().mapToDouble(v -> v).toArray();
			return TimeSeriesUtilities.getMedian(jumps);
		}

		// too few significant jumps
		return 0.0;
	}

	private void buildModelUsingDefaultMethod(long[] times, double[] values, double obsNoiseVarianceInitialValue, double stateNoiseVarianceInitialValue)
	{
		// Build up filtering diagnostic information
		fFilterMonitorHistory = new LocalLevelKalmanFilter.FilterMonitorHistory(values.length);
		// There is one monitor per index, missing values included, so monitor i always matches
		// values[i].
		for (int i = 0; i < values.length; i++) {
			LocalLevelKalmanFilter.FilterMonitor filterMonitor = fFilterMonitorHistory.getFilterMonitor(i);
			fKalmanFilter.updateFilter(fKalmanFilterModel, times[i], values[i], filterMonitor);
		}

		// set up the fitter components
		fKalmanSmoother = new LocalLevelKalmanSmoother();
		int indexOfFirstDataPoint;
		int numberOfData = 0;
		// Stays -1 when no value is present.
		indexOfFirstDataPoint = -1;
		for (int i = 0; i < values.length; i++) {

			if (!Double.isNaN(values[i])) {
				numberOfData++;

				if (indexOfFirstDataPoint == -1) {
					indexOfFirstDataPoint = i;
				}
			}
		}
		// Counts every present value, including the first, whose error term computeLikelihood
		// skips. It does not depend on the variances, so it shifts the likelihood but not the
		// gradient.
		fInitialLogLikelihood = -1.0 * numberOfData
				/ 2.0 * Math.log(2.0 * Math.PI);

		// initial likelihood and gradient evaluation; results are not used
		computeLikelihood(values, indexOfFirstDataPoint);
		computeGradient(values, indexOfFirstDataPoint);

		LbfgsMinimizer minimizer = new LbfgsMinimizer(false);
		fFunction = new LikelihoodFunction(times, values, indexOfFirstDataPoint);

		// Start values must be positive: log gives -infinity for zero and NaN for negatives.
		fLogVariances[0] = Math.log(obsNoiseVarianceInitialValue);
		fLogVariances[1] = Math.log(stateNoiseVarianceInitialValue);

		// The minimiser drives LikelihoodFunction.compute, which writes fObsNoiseVariance and
		// fStateNoiseVariance. Afterwards these hold the last evaluated variances, which
		// buildModel then checks.
		minimizer.minimize(fFunction, fLogVariances);
	}

	private double computeLikelihood(double[] values, int indexOfFirstDataPoint)
	{
		double likelihood = fInitialLogLikelihood;

		for (int i = 0; i < values.length; i++) {
			boolean isMissing = Double.isNaN(values[i]);

			// Missing values and the first present value add nothing, because the diffuse start
			// absorbed the first. Each other point adds -0.5 * (log F + v²/F).
			if (!isMissing && i > indexOfFirstDataPoint) {
				LocalLevelKalmanFilter.FilterMonitor filterMonitor = fFilterMonitorHistory.getFilterMonitor(i);
				double cF__t = filterMonitor.getPredictorErrorVariance();
				double cF_inv_t = 1.0 / cF__t;
				double cv__t = filterMonitor.getPredictorError();

				likelihood += -0.5
						* (Math.log(cF__t) + cv__t * cF_inv_t * cv__t);
			}
		}
		return likelihood;
	}

	private double[] computeGradient(double[] values, int indexOfFirstDataPoint)
	{
		double[] gradient = new double[LikelihoodFunction.DIMENSION];
		int i;

		LocalLevelKalmanSmoother.SmootherMonitor smootherMonitor = new LocalLevelKalmanSmoother.SmootherMonitor();

		// Walks from the last index down to the first present value, with smootherMonitor carrying
		// results between steps.
		for (i = values.length - 1; indexOfFirstDataPoint >= 0 && i >= indexOfFirstDataPoint; i--) {
			LocalLevelKalmanFilter.FilterMonitor filterMonitor = fFilterMonitorHistory.getFilterMonitor(i);
			boolean isFirstDataPoint = i == indexOfFirstDataPoint;
			fKalmanSmoother.smooth(values[i], filterMonitor, smootherMonitor, isFirstDataPoint);

			// compute the derivative of -2L with respect to Q and H (or some other derivative-friendly function
			// of the noise variance parameters)
			double cu__t = smootherMonitor.getU();
			double cD__t = smootherMonitor.getD();
			// Multiplying by the variance applies the chain rule for the log parameter: d/dψ = H *
			// d/dH when H = exp(ψ).
			double cdH_dpsi = 0.5 * (cu__t * cu__t - cD__t) * fObsNoiseVariance;

			double cr__t = smootherMonitor.getR();
			double cN__t = smootherMonitor.getN();
			double cdRQR_dpsi = 0.5 * (cr__t * cr__t - cN__t) * fStateNoiseVariance;

			// accumulate the state-model gradient vector
			gradient[0] += cdH_dpsi;
			gradient[1] += cdRQR_dpsi;
		}

		// done
		return gradient;
	}

	private void filter(long[] times, double values[])
	{
		// Each evaluation starts from the diffuse initial state, not from where the previous run
		// ended.
		fKalmanFilter.resetInitialConditions();
		for (int i = 0; i < times.length; i++) {

			long nextTime = times[i];
			double nextValue = values[i];
			LocalLevelKalmanFilter.FilterMonitor filterMonitor = fFilterMonitorHistory.getFilterMonitor(i);

			// Transmit the call. Update-specific processing of missing values will be done
			// at a lower level.
			fKalmanFilter.updateFilter(fKalmanFilterModel, nextTime, nextValue, filterMonitor);
		}
	}

	// This inner class really serves three purposes:
	// 1. provide a device for testing the computeLikelihood method
	// 2. memoize likelihood and gradient values
	// 3. convert likelihood and gradient values to -l and -g for minimization
	private class LikelihoodFunction implements Function
	{
		private double fLikelihood;

		private double[] fGradient;

		private long[] fTimes;

		private double[] fValues;

		private int fIndexOfFirstDataPoint;

		private final double[] fArgMemo;

		public static final int DIMENSION = 2;

		public LikelihoodFunction(long[] times, double[] values, int indexOfFirstDataPoint)
		{
			super();
			fTimes = times;
			fValues = values;
			fArgMemo = new double[DIMENSION];
			fArgMemo[0] = Double.NaN;
			fArgMemo[1] = Double.NaN;
			fIndexOfFirstDataPoint = indexOfFirstDataPoint;
		}

		@Override
		public int getDimension()
		{
			return DIMENSION;
		}

		/**
		 * Returns the value from the last compute regardless of x. It belongs to x only after
		 * gradientAt has been called with that same x.
		 */
		@Override
		public double valueAt(double[] x)
		{
			// return memoized likelihood value
			return fLikelihood;
		}

		@Override
		public double[] gradientAt(double[] x)
		{
			// Recomputes only when x differs from the last argument, since compute reruns the
			// filter over the whole series.
			if (x[0] != fArgMemo[0] || x[1] != fArgMemo[1]) {

				// recompute all
				compute(x);

				// update the memo
				fArgMemo[0] = x[0];
				fArgMemo[1] = x[1];
			}

			// return memoized gradient
			return fGradient;
		}

		private void compute(double[] x)
		{ // x[0] = psi0, x[1] = psi1

			// update the model with the new noise variances
			fObsNoiseVariance = Math.exp(x[0]);
			fStateNoiseVariance = Math.exp(x[1]);
			fKalmanFilterModel.setVariances(fObsNoiseVariance, fStateNoiseVariance);

			// run the filter
			filter(fTimes, fValues);

			// compute the likelihood and the gradient
			fLikelihood = computeLikelihood(fValues, fIndexOfFirstDataPoint);
			fGradient = computeGradient(fValues, fIndexOfFirstDataPoint);

			/* negate the values for minimization procedure */
			fLikelihood = -fLikelihood;
			fGradient[0] = -fGradient[0];
			fGradient[1] = -fGradient[1];
		}
	}

	/**
	 * Raises the state noise variance to the minimum implied by the minimum Kalman gain, and rejects
	 * a state noise standard deviation above the maximum Kalman gain times the observation noise standard deviation.
	 * 
	 * @param Kmin
	 *            The minimum allowed Kalman gain
	 */
	private boolean checkVarianceThreshold(double Kmin)
	{
		double stateNoiseStdDev = Math.sqrt(fStateNoiseVariance);
		double obsNoiseStdDev = Math.sqrt(fObsNoiseVariance);
		double minimumStateNoiseStdDev = Kmin * obsNoiseStdDev;
		
		// Below Kmin * obs std, the state std is raised to that minimum and accepted. Up to
		// fMaxKalmanGain * obs std it is accepted unchanged; above that it is rejected. Example: H
		// = 4, Kmin = 0.1 and max gain 0.5 accept state deviations from 0.2 to 1.
		if (stateNoiseStdDev < minimumStateNoiseStdDev) {
			fStateNoiseVariance = minimumStateNoiseStdDev * minimumStateNoiseStdDev;
			return true;
		} else if (stateNoiseStdDev <= fMaxKalmanGain * obsNoiseStdDev) {
			return true;
		} else {
			return false;
    }
  }
}
