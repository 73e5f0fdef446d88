/*
 * Stand-in for the maker's STL library (com.github.servicenow.ds.stats.stl), whose published build
 * is not used. Only the members the project calls: smooths each cyclic sub-series (the points one
 * period apart) by loess and can extrapolate it forward by whole periods. Fits of degree 1 at the
 * data points go to commons-math3's LoessInterpolator; other degrees and extrapolated points are
 * fitted here with the same tricube weights, solved by commons-math3.
 */
package com.github.servicenow.ds.stats.stl;

import java.util.Arrays;

import org.apache.commons.math3.analysis.interpolation.LoessInterpolator;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.QRDecomposition;

public class CyclicSubSeriesSmoother {

	private final int fWidth;
	private final int fDegree;
	private final int fDataLength;
	private final int fPeriodicity;
	private final int fForwardPeriods;

	public static class Builder {

		private int fWidth = 7;
		private int fDegree = 1;
		private Integer fDataLength = null;
		private Integer fPeriodicity = null;
		private int fForwardPeriods = 0;

		public Builder setWidth(int width) {
			fWidth = width;
			return this;
		}

		public Builder setDegree(int degree) {
			if (degree < 0 || degree > 1) {
				throw new IllegalArgumentException("Degree must be 0 or 1");
			}
			fDegree = degree;
			return this;
		}

		public Builder setDataLength(int length) {
			fDataLength = length;
			return this;
		}

		public Builder setPeriodicity(int periodicity) {
			fPeriodicity = periodicity;
			return this;
		}

		public Builder extrapolateForwardOnly(int periods) {
			fForwardPeriods = periods;
			return this;
		}

		public CyclicSubSeriesSmoother build() {
			if (fDataLength == null || fPeriodicity == null) {
				throw new IllegalArgumentException("Data length and periodicity must be set");
			}
			return new CyclicSubSeriesSmoother(this);
		}
	}

	private CyclicSubSeriesSmoother(Builder builder) {
		fWidth = builder.fWidth;
		fDegree = builder.fDegree;
		fDataLength = builder.fDataLength;
		fPeriodicity = builder.fPeriodicity;
		fForwardPeriods = builder.fForwardPeriods;
	}

	/**
	 * Fills smoothedData with the smoothed sub-series, the data positions first and then the
	 * extrapolated periods. The weights may be null.
	 */
	public void smoothSeasonal(double[] rawData, double[] smoothedData, double[] weights) {
		for (int phase = 0; phase < fPeriodicity && phase < fDataLength; ++phase) {
			int count = (fDataLength - phase + fPeriodicity - 1) / fPeriodicity;
			double[] y = new double[count];
			double[] w = new double[count];
			for (int k = 0; k < count; ++k) {
				y[k] = rawData[phase + k * fPeriodicity];
				w[k] = weights == null ? 1.0 : weights[phase + k * fPeriodicity];
			}
			double[] fit = smooth(y, w, fWidth, fDegree, fForwardPeriods);
			for (int k = 0; k < fit.length && phase + k * fPeriodicity < smoothedData.length; ++k) {
				smoothedData[phase + k * fPeriodicity] = fit[k];
			}
		}
	}

	/**
	 * Loess of y at the positions 0 .. y.length + extra - 1, over the width nearest points.
	 */
	static double[] smooth(double[] y, double[] w, int width, int degree, int extra) {
		int n = y.length;
		double[] fit = new double[n + extra];
		int from = 0;
		if (degree == 1 && n >= 3 && width >= 2) {
			double[] x = new double[n];
			Arrays.setAll(x, (i) -> i);
			double bandwidth = Math.min(1.0, Math.max(width, 2) / (double) n);
			System.arraycopy(new LoessInterpolator(bandwidth, 0).smooth(x, y, w), 0, fit, 0, n);
			from = n;
		}
		for (int i = from; i < fit.length; ++i) {
			fit[i] = localFit(y, w, width, degree, i);
		}
		return fit;
	}

	private static double localFit(double[] y, double[] w, int width, int degree, int x) {
		int n = y.length;
		int q = Math.max(1, Math.min(width, n));
		int lo = Math.max(0, Math.min(x - q / 2, n - q));
		double h = Math.max(x - lo, lo + q - 1 - x) + Math.max(0, width - n) / 2.0;
		// Weighted least squares of a polynomial in (j - x), so that its constant term is the fit at
		// x: sums[k] adds up w (j - x)^k, moments[k] adds up w (j - x)^k y.
		double[] sums = new double[2 * degree + 1];
		double[] moments = new double[degree + 1];
		for (int j = lo; j < lo + q; ++j) {
			double u = h > 0 ? Math.abs(j - x) / h : 0.0;
			double t = u < 1.0 ? 1.0 - u * u * u : 0.0;
			double p = w[j] * t * t * t;
			for (int k = 0; k <= 2 * degree; ++k, p *= j - x) {
				sums[k] += p;
				if (k <= degree) {
					moments[k] += p * y[j];
				}
			}
		}
		if (sums[0] <= 0.0) {
			return y[Math.min(Math.max(x, 0), n - 1)];
		}
		if (degree == 0) {
			return moments[0] / sums[0];
		}
		double[][] normal = new double[degree + 1][degree + 1];
		for (int r = 0; r <= degree; ++r) {
			System.arraycopy(sums, r, normal[r], 0, degree + 1);
		}
		DecompositionSolver solver = new QRDecomposition(MatrixUtils.createRealMatrix(normal), 1e-12).getSolver();
		if (!solver.isNonSingular()) {
			return localFit(y, w, width, degree - 1, x);
		}
		return solver.solve(new ArrayRealVector(moments)).getEntry(0);
	}
}
