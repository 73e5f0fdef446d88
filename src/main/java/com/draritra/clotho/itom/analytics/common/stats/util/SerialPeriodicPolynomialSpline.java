/*
 * Evaluates a spline fitted over one period as a periodic function by folding each time into that
 * period before the inherited evaluation. Serialization goes through a proxy that also carries the
 * period, and deserialization rebuilds from the stored knots and polynomials without interpolating
 * again.
 */
package com.draritra.clotho.itom.analytics.common.stats.util;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.SerialPolynomialSpline;

import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;
import org.apache.commons.math3.util.MathUtils;

/**
 * Polynomial spline over one period that repeats itself: a time outside the period is
 * evaluated at the same phase within it.
 */
public class SerialPeriodicPolynomialSpline extends SerialPolynomialSpline {

	private static final long serialVersionUID = 1L;

	private final double fPeriod;

	public SerialPeriodicPolynomialSpline(double[] times, double[] values, PeriodicSplineInterpolator interpolator) {
		super(times, values, interpolator);
		fPeriod = interpolator.getPeriod();
	}

	private SerialPeriodicPolynomialSpline(double[] times, double[] values, PolynomialSplineFunction poly, double period) {
		super(times, values, poly);
		fPeriod = period;
	}

	public double getPeriod() {
		return fPeriod;
	}

	@Override
	public double value(double time) {
		// reduce gives the phase in [0, period) from fTimeOrigin: with origin 100 and period 10,
		// time 123 is evaluated at 3.
		return super.value(MathUtils.reduce(time, fPeriod, fTimeOrigin));
	}

	@Override
	protected Object writeReplace() {
		return new PeriodicSerializationProxy(this);
	}

	/**
	 * The spline's serialization proxy with its period.
	 */
	private static class PeriodicSerializationProxy extends SerializationProxy {

		private static final long serialVersionUID = 1L;

		private final double fPeriod;

		PeriodicSerializationProxy(SerialPeriodicPolynomialSpline spline) {
			super(spline);
			fPeriod = spline.fPeriod;
		}

		@Override
		protected Object readResolve() {
			// The private constructor takes the polynomials directly, so no interpolator is
			// needed.
			return new SerialPeriodicPolynomialSpline(fTimes, fValues, new PolynomialSplineFunction(fKnots, fPolynomials), fPeriod);
		}
	}
}
