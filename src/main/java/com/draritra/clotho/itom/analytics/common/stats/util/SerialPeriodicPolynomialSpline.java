package com.draritra.clotho.itom.analytics.common.stats.util;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.SerialPolynomialSpline;

import org.apache.commons.math3.util.MathUtils;

/**
 * Polynomial spline over one period that repeats itself: a time outside the period is
 * evaluated at the same phase within it.
 */
public class SerialPeriodicPolynomialSpline extends SerialPolynomialSpline {

	private final double fPeriod;

	public SerialPeriodicPolynomialSpline(double[] times, double[] values, PeriodicSplineInterpolator interpolator) {
		super(times, values, interpolator);
		fPeriod = interpolator.getPeriod();
	}

	public double getPeriod() {
		return fPeriod;
	}

	@Override
	public double value(double time) {
		return super.value(MathUtils.reduce(time, fPeriod, fTimeOrigin));
	}
}
