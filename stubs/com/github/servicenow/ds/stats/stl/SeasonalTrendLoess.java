/*
 * Stand-in for the maker's STL library (com.github.servicenow.ds.stats.stl), whose published build
 * is not used. Only the members the project calls: a seasonal-trend decomposition by loess. Each
 * pass removes the trend, smooths the cyclic sub-series, takes a one-period moving average off them
 * to leave the seasonal, and smooths the deseasonalised data into the trend; robust mode repeats
 * this with bisquare weights on the residuals.
 */
package com.github.servicenow.ds.stats.stl;

public class SeasonalTrendLoess {

	private static final int INNER_PASSES = 2;

	private static final int ROBUST_PASSES = 15;

	private final double[] fData;
	private final int fPeriodLength;
	private final boolean fPeriodic;
	private final int fSeasonalWidth;
	private final int fSeasonalDegree;
	private final int fTrendDegree;
	private final boolean fRobust;

	public static class Builder {

		private Integer fPeriodLength = null;
		private boolean fPeriodic = false;
		private int fSeasonalWidth = 7;
		private int fSeasonalDegree = 1;
		private int fTrendDegree = 1;
		private boolean fRobust = false;

		public Builder setPeriodLength(int periodLength) {
			fPeriodLength = periodLength;
			return this;
		}

		public Builder setPeriodic() {
			fPeriodic = true;
			return this;
		}

		public Builder setSeasonalWidth(int width) {
			fSeasonalWidth = width;
			fPeriodic = false;
			return this;
		}

		public Builder setSeasonalDegree(int degree) {
			fSeasonalDegree = degree;
			return this;
		}

		public Builder setFlatTrend() {
			fTrendDegree = 0;
			return this;
		}

		public Builder setLinearTrend() {
			fTrendDegree = 1;
			return this;
		}

		public Builder setRobustFlag(boolean robust) {
			fRobust = robust;
			return this;
		}

		public Builder setNonRobust() {
			return setRobustFlag(false);
		}

		public SeasonalTrendLoess buildSmoother(double[] data) {
			if (fPeriodLength == null || fPeriodLength < 2) {
				throw new IllegalArgumentException("Period length must be set to at least 2");
			}
			if (data.length < 2 * fPeriodLength) {
				throw new IllegalArgumentException("STL needs at least two periods of data");
			}
			return new SeasonalTrendLoess(data, this);
		}
	}

	public static class Decomposition {

		private final double[] fData;
		private final double[] fTrend;
		private final double[] fSeasonal;
		private final double[] fResidual;

		Decomposition(double[] data, double[] trend, double[] seasonal) {
			fData = data;
			fTrend = trend;
			fSeasonal = seasonal;
			fResidual = new double[data.length];
			updateResidual();
		}

		public double[] getData() {
			return fData;
		}

		public double[] getTrend() {
			return fTrend;
		}

		public double[] getSeasonal() {
			return fSeasonal;
		}

		public double[] getResidual() {
			return fResidual;
		}

		/**
		 * Smooths the seasonal component by a local quadratic loess, which takes out noise and keeps
		 * a smooth cycle's peaks, and recomputes the residual. Its window is centred on each point:
		 * width points, or one fewer when width is even. A width below 2 leaves both as they are.
		 */
		public void smoothSeasonal(int width) {
			if (width < 2) {
				return;
			}
			double[] weights = new double[fSeasonal.length];
			java.util.Arrays.fill(weights, 1.0);
			double[] smoothed = CyclicSubSeriesSmoother.smooth(fSeasonal, weights, width - 1 + width % 2, 2, 0);
			System.arraycopy(smoothed, 0, fSeasonal, 0, fSeasonal.length);
			updateResidual();
		}

		private void updateResidual() {
			for (int i = 0; i < fData.length; ++i) {
				fResidual[i] = fData[i] - fTrend[i] - fSeasonal[i];
			}
		}
	}

	private SeasonalTrendLoess(double[] data, Builder builder) {
		fData = data;
		fPeriodLength = builder.fPeriodLength;
		fPeriodic = builder.fPeriodic;
		fSeasonalWidth = builder.fSeasonalWidth;
		fSeasonalDegree = builder.fSeasonalDegree;
		fTrendDegree = builder.fTrendDegree;
		fRobust = builder.fRobust;
	}

	public Decomposition decompose() {
		int n = fData.length;
		double[] trend = new double[n];
		double[] seasonal = new double[n];
		double[] weights = new double[n];
		java.util.Arrays.fill(weights, 1.0);

		CyclicSubSeriesSmoother cycleSmoother = new CyclicSubSeriesSmoother.Builder()
				.setWidth(fPeriodic ? 100 * n : fSeasonalWidth)
				.setDegree(fPeriodic ? 0 : fSeasonalDegree)
				.setDataLength(n)
				.setPeriodicity(fPeriodLength)
				.build();
		// The usual STL trend width: the next odd number of points at or above 1.5 periods, widened
		// when the seasonal is allowed to vary.
		double seasonalFactor = fPeriodic ? 1.0 : Math.max(0.1, 1.0 - 1.5 / fSeasonalWidth);
		int trendWidth = (int) Math.ceil(1.5 * fPeriodLength / seasonalFactor) | 1;

		for (int pass = 0; pass <= (fRobust ? ROBUST_PASSES : 0); ++pass) {
			for (int inner = 0; inner < INNER_PASSES; ++inner) {
				double[] detrended = new double[n];
				for (int i = 0; i < n; ++i) {
					detrended[i] = fData[i] - trend[i];
				}
				double[] cycles = new double[n];
				cycleSmoother.smoothSeasonal(detrended, cycles, weights);
				double[] lowPass = movingAverage(cycles, fPeriodLength);
				double[] deseasonalized = new double[n];
				for (int i = 0; i < n; ++i) {
					seasonal[i] = cycles[i] - lowPass[i];
					deseasonalized[i] = fData[i] - seasonal[i];
				}
				trend = CyclicSubSeriesSmoother.smooth(deseasonalized, weights, trendWidth, fTrendDegree, 0);
			}
			if (fRobust) {
				updateRobustWeights(trend, seasonal, weights);
			}
		}
		return new Decomposition(fData, trend, seasonal);
	}

	// Mean over the window of one period around each point, shifted inwards at the ends.
	private static double[] movingAverage(double[] values, int window) {
		int n = values.length;
		double[] sums = new double[n + 1];
		for (int i = 0; i < n; ++i) {
			sums[i + 1] = sums[i] + values[i];
		}
		double[] result = new double[n];
		for (int i = 0; i < n; ++i) {
			int lo = Math.max(0, Math.min(i - window / 2, n - window));
			result[i] = (sums[lo + window] - sums[lo]) / window;
		}
		return result;
	}

	// Bisquare weights of the residuals against six times their median absolute value.
	private void updateRobustWeights(double[] trend, double[] seasonal, double[] weights) {
		int n = fData.length;
		double[] absResidual = new double[n];
		for (int i = 0; i < n; ++i) {
			absResidual[i] = Math.abs(fData[i] - trend[i] - seasonal[i]);
		}
		double[] sorted = absResidual.clone();
		java.util.Arrays.sort(sorted);
		double limit = 6.0 * (sorted[(n - 1) / 2] + sorted[n / 2]) / 2.0;
		for (int i = 0; i < n; ++i) {
			double u = limit > 0 ? absResidual[i] / limit : 0.0;
			weights[i] = u < 1.0 ? (1.0 - u * u) * (1.0 - u * u) : 0.0;
		}
	}
}
