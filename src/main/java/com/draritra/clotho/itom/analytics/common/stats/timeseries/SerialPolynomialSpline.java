package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import java.io.Serializable;

import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;

/**
 * Polynomial spline model.  It extends the normal
 * PolynomialSplineFunction and also keeps the input values, the time origin
 * and the time step used to build the spline, so that the associated input
 * value can be retrieved for any point where there is an actual value.
 */
public class SerialPolynomialSpline extends PolynomialSplineFunction implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * Holds the caller's array itself, so later writes to that array show through getValues.
     */
    protected final double[] fValues; // time series values used to create spline function
    protected final double fTimeOrigin; // time series time start
    protected final double fTimeStep; // time series sampling interval


    /**
     * Constructor
     * @param times - time series
     * @param values - function values
     * @param interpolator - interpolator used to build the spline from times and values
     */
    public SerialPolynomialSpline(double[] times, double[] values, SplineInterpolator interpolator) {
		// SplineInterpolator needs strictly increasing times and at least three points.
		this(times,values,interpolator.interpolate(times, values));
	}

    protected double[] getValues() {
        return fValues;
    }

    protected double getTimeOrigin() {
        return fTimeOrigin;
    }

    protected double getTimeStep() {
        return fTimeStep;
    }

    /**
     * Constructor
     *
     * @param times time series
     * @param values function values
     * @param poly spline function whose knots and polynomials define the spline segments
     */
    public SerialPolynomialSpline(double[] times, double[] values, PolynomialSplineFunction poly) {
        // Copies the knots and segment polynomials from poly. Evaluation follows those, not
        // fValues.
        super(poly.getKnots(), poly.getPolynomials());
        fValues=values;
        // times needs at least two entries. The step comes from the first pair only, e.g. {0, 5,
        // 10} gives origin 0 and step 5, so uniform spacing is assumed.
        fTimeOrigin=times[0];
        fTimeStep=times[1]-times[0];
    }

    /**
     * Returns the equivalent of this "live" spline instance wrapped in a Serialization Proxy, since
     * PolynomialSplineFunction is not serializable.
     *
     * @return an instance of the Serialization Proxy pattern class
     */
    protected Object writeReplace() {
        return new SerializationProxy(this);
    }

    /**
     * Serialization Proxy Pattern class for safe serialization and deserialization of serial-enabled splines.
     */
    protected static class SerializationProxy implements Serializable {

        private static final long serialVersionUID = 1L;

        protected final double[] fKnots;
        protected final PolynomialFunction[] fPolynomials;
        protected final double[] fValues;
        // The origin and one step on, all that the constructor reads of the times.
        protected final double[] fTimes;

        protected SerializationProxy(SerialPolynomialSpline spline) {
            fKnots = spline.getKnots();
            fPolynomials = spline.getPolynomials();
            fValues = spline.fValues;
            fTimes = new double[] { spline.fTimeOrigin, spline.fTimeOrigin + spline.fTimeStep };
        }

        protected Object readResolve() {
            return new SerialPolynomialSpline(fTimes, fValues, new PolynomialSplineFunction(fKnots, fPolynomials));
        }
    }
}
