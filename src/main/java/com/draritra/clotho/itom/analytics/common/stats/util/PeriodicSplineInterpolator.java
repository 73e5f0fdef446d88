package com.draritra.clotho.itom.analytics.common.stats.util;

import java.util.stream.DoubleStream;

import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;
import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.NumberIsTooSmallException;
import org.apache.commons.math3.exception.util.LocalizedFormats;
import org.apache.commons.math3.util.MathArrays;
import org.apache.commons.math3.util.MathUtils;

/**
 * Implementation of the cubic spline interpolation for periodic data, where the function must be continuous with its
 * first two derivatives on all sides.
 */
public class PeriodicSplineInterpolator  extends SplineInterpolator
{
    private final double fPeriod;

    public PeriodicSplineInterpolator(double period)
    {
        fPeriod = period;
    }

    /**
     * This uses a cyclic sparse solver to solve the set of cyclic sparse matrices that are an interpolation basis
     * for the function y=f(x) where f is periodic with period T
     *
     * @throws NumberIsTooSmallException if the number of points is less than two
     * @throws NonMonotonicSequenceException if {@code x} is not sorted in
     * increasing order
     * @throws IllegalArgumentException if more than one period of data is given to interpolate
     */
    @Override
    public PolynomialSplineFunction interpolate(double[] xval, double[] yval) throws IllegalArgumentException
    {
        // Order and the single-period span are checked on the raw input, before any wrapping.
        sanityCheck(xval, yval);

        /* Since we are making the data periodic, we repeat the first entry to be the end also so that we can properly
         * handle the data.
         */
        final int origLength = xval.length;
        double[] x = new double[origLength + 1];
        double[] y = new double[origLength + 1];
        final double offset = xval[0];
        for (int i = 0; i < x.length-1; i++)
        {
            x[i] = MathUtils.reduce(xval[i], fPeriod, offset) + offset;
            y[i] = yval[i];
        }
        // The closing knot lies one period after the first point and repeats y[0], so the two ends
        // of the curve meet.
        x[origLength] = offset + fPeriod;
        y[origLength] = y[0];

        // y is reordered together with x.
        MathArrays.sortInPlace(x, y);

		/* Calculate the second derivatives (c[i] term in the polynomial expansion)
		 * Set up the equation for a cyclic tridiagonal set of equations
		 */
        final int n = x.length - 1;
        double[] diag = new double[n]; // diagonal of matrix
        double[] lowerDiag = new double[n]; // off diagonal of matrix.  First entry is the corner wrapping around
        double[] rightHand = new double[n]; // right hand side of set of equations
        double[] h = new double[n];

        // Each row i solves h[i-1]c[i-1] + 2(h[i-1]+h[i])c[i] + h[i]c[i+1] = 3(y[i+1]-y[i])/h[i] -
        // 3(y[i]-y[i-1])/h[i-1]. Here c holds half the second derivative.
        h[0] = x[1] - x[0];
        for (int i = 1; i < n; i++)
        {
            h[i] = x[i+1] - x[i];
            diag[i] = 2*(x[i+1] - x[i-1]);
            rightHand[i] = y[i+1]*3/h[i] - y[i]*(3/h[i] + 3/h[i-1]) + y[i-1]*3/h[i-1];
            lowerDiag[i] = h[i - 1];
        }
        // Row 0 wraps: its left neighbour is interval n-1, and y[n-1] stands in for y[-1].
        diag[0] = 2*(h[0]+h[n-1]);
        rightHand[0] = y[1]*3/h[0] - y[0]*(3/h[0] + 3/h[n-1]) + y[n - 1]*3/h[n-1];
        lowerDiag[0] = h[n-1];

        // h is the upper diagonal, so h[n-1] fills the bottom-left corner and lowerDiag[0] the
        // top-right. Both are positive because x strictly increases and the span is less than one
        // period.
        final double[] c = CyclicTridiagonalMatrixSolver.solveCyclic(lowerDiag, diag, h, rightHand);

        // Calculate the first and third derivatives (b[i] and d[i] terms in the polynomial expansion)
        final double[] b = new double[n];
        final double[] d = new double[n];

        // b[i] = (y[i+1]-y[i])/h[i] - h[i](c[i+1]+2c[i])/3 and d[i] = (c[i+1]-c[i])/(3h[i]).
        for (int i = n-1; i >= 0; i--)
        {
            double cNext = (i == n-1) ? c[0] : c[i+1];
            b[i] = ((y[i+1]-y[i])/h[i] - (cNext+2*c[i])/3 * h[i]);
            d[i] = ( cNext-c[i] ) / (3*h[i]);
        }

        // Create a set of N polynomial functions to represent the interpolation
        final PolynomialFunction[] polynomials = new PolynomialFunction[n];
        for (int i = 0; i < n; i++)
        {
            // Create the cubic polynomial between each pair of points
            final double[] coefficients = new double[4];
            // Coefficients are in ascending powers of (t - x[i]), which is how
            // PolynomialSplineFunction evaluates each piece from its own knot.
            coefficients[0] = y[i];
            coefficients[1] = b[i];
            coefficients[2] = c[i];
            coefficients[3] = d[i];
            polynomials[i] = new PolynomialFunction(coefficients);
        }

        // n+1 knots for n polynomials, as PolynomialSplineFunction requires.
        return new PolynomialSplineFunction(x, polynomials);
    }

    private void sanityCheck(double[] x, double[] y)
    {
        if (x == null)
        {
            throw new IllegalArgumentException("x must not be null.");
        }
        if (y == null)
        {
            throw new IllegalArgumentException("y must not be null.");
        }

        if (x.length != y.length)
        {
            throw new DimensionMismatchException(x.length, y.length);
        }

        if (x.length < 2)
        {
            throw new NumberIsTooSmallException(LocalizedFormats.NUMBER_OF_POINTS, x.length, 2, true);
        }

        if (!isFinite(x))
        {
            throw new IllegalArgumentException("x must only contain finite values.");
        }
        if (!isFinite(y))
        {
            throw new IllegalArgumentException("y must only contain finite values.");
        }

        // The span must be strictly less than the period so that the closing knot comes after the
        // last point. With period 24, points 0..23 pass and 0..24 are rejected.
        if (x[x.length-1] - x[0] >= fPeriod)
        {
            throw new IllegalArgumentException("Cannot perform an interpolation on more than one period of data");
        }

        // Requires strictly increasing x; duplicates throw.
        MathArrays.checkOrder(x);
    }

    public double getPeriod() { return fPeriod; }

    private boolean isFinite(double[] values)
    {
        return DoubleStream.of(values).allMatch(value -> Double.isFinite(value));
    }
}
