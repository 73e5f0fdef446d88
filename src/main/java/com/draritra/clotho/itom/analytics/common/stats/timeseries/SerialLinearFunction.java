package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

/**
 * Linear function class that implements 'Serializable'.  It essentially
 * extends the behavior of PolynomialFunction to provide convenient
 * functions for degree 1 polynomials.
 */
public class SerialLinearFunction extends PolynomialFunction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     * @param c0
     *            is the constant coefficient of the function
     *
     * @param c1
     *            is the linear coefficient of the function
     */
    public SerialLinearFunction(double c0, double c1) {
        // Represents c0 + c1·x. If c1 is 0, PolynomialFunction drops the trailing zero and stores
        // a single coefficient.
        super(new double[] { c0, c1 });
    }

    /**
     * Constructor
     *
     * @param p
     *            is a PolynomialFunction instance of degree 1
     */
    public SerialLinearFunction(PolynomialFunction p) {
        super(p.getCoefficients());
        // Checked after super, so p must have degree exactly 1. A p with zero slope has degree 0
        // and is rejected.
        Preconditions.checkArgument(p.degree() == 1);
    }

    /**
     * Returns the equivalent of this "live" linear function instance wrapped in a Serialization Proxy.
     *
     * @return an instance of the Serialization Proxy pattern class
     */
    private Object writeReplace() {
        // Serialization writes only the intercept and slope, via the proxy.
        return new SerializationProxy(this);
    }

    /**
     * Serialization Proxy Pattern class for safe serialization and deserialization of serial-enabled linear functions.
     */
    private static class SerializationProxy implements Serializable {

        private double fConstant;
        private double fSlope;

        public SerializationProxy() {}

        public SerializationProxy(PolynomialFunction p) {
            double[] coefficients = p.getCoefficients();
            fConstant=coefficients[0];
            // A single coefficient occurs when the slope is zero, because trailing zeros are
            // dropped; that case restores a slope of 0.0.
            if ( coefficients.length > 1 ) {
                fSlope=coefficients[1];
            } else {
                fSlope = 0.0;
            }
        }

        Object readResolve() {
            // Rebuilds through the (c0, c1) constructor, so the degree check in the other
            // constructor is not applied.
            return new SerialLinearFunction(fConstant,fSlope);
        }
    }
}
