/*
 * Stand-in for the maker's STL library (com.github.servicenow.ds.stats.stl), whose published build
 * is not used. Only the members the project calls: statistics of one decomposition.
 */
package com.github.servicenow.ds.stats.stl;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.regression.SimpleRegression;

public class StlFitStats {

	private final double fTrendMean;
	private final double fResidualStdDev;
	private final double fResidualLogLikelihood;
	private final double fTrendinessZScore;

	public StlFitStats(SeasonalTrendLoess.Decomposition stl) {
		double[] residual = stl.getResidual();
		double[] trend = stl.getTrend();
		fTrendMean = StatUtils.mean(trend);
		fResidualStdDev = Math.sqrt(StatUtils.variance(residual));
		// Gaussian log-likelihood of the residuals at their maximum-likelihood variance.
		double meanSquare = StatUtils.sumSq(residual) / residual.length;
		fResidualLogLikelihood = -0.5 * residual.length * (Math.log(2.0 * Math.PI * meanSquare) + 1.0);
		// The t-statistic of the slope of a line fitted to the deseasonalised data.
		SimpleRegression regression = new SimpleRegression();
		for (int i = 0; i < trend.length; ++i) {
			regression.addData(i, trend[i] + residual[i]);
		}
		double slopeError = regression.getSlopeStdErr();
		fTrendinessZScore = slopeError > 0 ? regression.getSlope() / slopeError : 0.0;
	}

	public double getTrendMean() {
		return fTrendMean;
	}

	public double getResidualStdDev() {
		return fResidualStdDev;
	}

	public double getResidualLogLikelihood() {
		return fResidualLogLikelihood;
	}

	public double getTrendinessZScore() {
		return fTrendinessZScore;
	}
}
