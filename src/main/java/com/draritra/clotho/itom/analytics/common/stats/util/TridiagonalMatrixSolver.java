package com.draritra.clotho.itom.analytics.common.stats.util;

import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.NumberIsTooSmallException;
import org.apache.commons.math3.exception.util.LocalizedFormats;

/**
 * A class that holds a Tridiagonal Matrix and can then be used to solve
 * As = d for a variety of d.
 * The constructor works on copies of b and c to "pre-solve" some
 * of the work with gaussian elimination.
 * Right now, A consists of 3 1D arrays, making it sparse.
 */
public final class TridiagonalMatrixSolver {
    /**
     * fScaleFactor[i] is the multiplier that eliminated a[i], fDiag is the diagonal after
     * elimination, and fUpperDiag is an unchanged copy of c. None of them change after
     * construction, so one instance can solve any number of right-hand sides.
     */
    private final double[] fScaleFactor;
    private final double[] fUpperDiag;
    private final double[] fDiag;

    /**
     * Solves a tridiagonal system which looks like this:
     *      (b1 c1 0  0  0  )  ( s1 )   (d1)
     * As = (a2 b2 c2 0  0  )  ( s2 ) = (d2)
     *      (0  a3 b3 c3 0  )  ( s3 )   (d3)
     *      (0  0  a4 b4 c4 )  ( s4 )   (d4)
     *      (0  0  0  a5 b5 )  ( s5 )   (d5)
     *
     * Note, that a1 = 0 and cn = 0.
     * All array lengths must be equal and at least 2.
     * @param a An array of doubles, where a[0] = 0
     * @param b An array of doubles
     * @param c An array of doubles, where c[n-1] = 0
     */
    public TridiagonalMatrixSolver(double[] a, double[] b, double[] c){
        sanityCheck(a,b,c);
        int n = b.length;
        //Note, that this is shifted to the left one position, so that elements
        //align properly who's equations look like:
        //bi * xi + ai * x_{i-1} + ci * x_{i+1} = di
        fScaleFactor = new double[n];

        // Copies keep the caller's arrays untouched.
        fDiag = b.clone();

        //Same "spot" as c in pre-solved matrix.
        fUpperDiag = c.clone();

        //solve the equations as far as we can without knowing the right-hand side
        for (int i = 1; i < n; i++){
            // Forward elimination without pivoting: a zero in fDiag[i-1] yields infinity or NaN
            // rather than an exception. Example: a {0, 1}, b {2, 3} and c {1, 0} give scale 0.5
            // and fDiag[1] = 3 - 0.5 * 1 = 2.5.
            fScaleFactor[i] = a[i] / fDiag[i-1];
            fDiag[i] -= fScaleFactor[i] * c[i-1];
        }

    }

    /**
     * Similar to {@link #solveWithoutSaving(double[])} except the original array isn't
     * modified.
     * @param d the right hand side of the equation
     * @return The array that solves As = d
     */
    public double[] solveWithoutModification(double[] d){
        if (d == null)
            throw new IllegalArgumentException("d must not be null");
        // Cloned because solveWithoutSaving overwrites d during elimination.
        return solveWithoutSaving(d.clone());
    }

    /**
     * Solves the problem {@link TridiagonalMatrixSolver#TridiagonalMatrixSolver(double[], double[], double[])} for
     * a specific d. Note that this method modifies the passed array in place.
     * To solve multiple sets of linear equations that share the same equations
     * in the Tridiagonal Matrix, see {@link #TridiagonalMatrixSolver(double[], double[], double[])}.
     * Alternatively, just try {@link #solve(double[], double[], double[], double[])}.
     * PLEASE PASS IN A d ARRAY THAT MATCHES THE arrays FROM THE CONSTRUCTOR.
     * @param d the right hand side
     * @return array s, the solution to As = d
     */
    public double[] solveWithoutSaving(double[] d){
        // d must have the same length n as the constructor arrays.
        sanityCheck(d);
        int n = d.length;

        //forward elimination on the right hand side
        for (int i = 1; i < n; i++)
            d[i] -= fScaleFactor[i] * d[i-1];

        //Solve for xn and then loop through to get the rest of the equations.
        double[] x = new double[n];
        // Back substitution starts from the last row, which has no upper term.
        x[n-1] = d[n-1] / fDiag[n-1];
        for (int i = n-2; i >= 0; i--){
            x[i] = (d[i] - fUpperDiag[i] * x[i+1]) / fDiag[i];
        }

        return x;
    }

    /**
     * Note, that this solve method isn't any faster if you're trying to solve
     * many right hand sides for the same system. In that case, try:
     * {@link #TridiagonalMatrixSolver(double[], double[], double[])} and then
     * call one of the other methods.
     * @param a coefficient of x_{i-1}
     * @param b coefficient of x_i
     * @param c coefficient of x_{i+1}
     * @param d the right hand side
     * @return array which solves As = d
     */
    public static double[] solve(double[] a, double[] b, double[] c, double[] d){
        TridiagonalMatrixSolver solver = new TridiagonalMatrixSolver(a, b, c);
        return solver.solveWithoutModification(d);
    }

    /**
     * a[0] and c[n-1] are never read by the elimination, but they must still be exactly 0.
     */
    private static void sanityCheck(double[] a, double[] b, double[] c){
        if (a == null)
            throw new IllegalArgumentException("a must not be null");
        if (b == null)
            throw new IllegalArgumentException("b must not be null");
        if (c == null)
            throw new IllegalArgumentException("c must not be null");

        int n = b.length;
        if (n < 2)
            throw new NumberIsTooSmallException(LocalizedFormats.NUMBER_OF_POINTS, n, 2, true);
        if (a.length != n)
            throw new DimensionMismatchException(a.length, n);
        if (c.length != n)
            throw new DimensionMismatchException(c.length, n);
        if (a[0] != 0)
            throw new IllegalArgumentException("a[0] must be 0");
        if (c[n-1] != 0)
            throw new IllegalArgumentException("c[n - 1] must be 0");

    }

    private void sanityCheck(double[] d){
        if (d == null)
            throw new IllegalArgumentException("d must not be null");
        if (d.length != fScaleFactor.length)
            throw new DimensionMismatchException(d.length, fScaleFactor.length);
    }


}
