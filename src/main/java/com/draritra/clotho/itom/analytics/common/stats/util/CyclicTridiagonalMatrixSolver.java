package com.draritra.clotho.itom.analytics.common.stats.util;

import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.NumberIsTooSmallException;
import org.apache.commons.math3.exception.util.LocalizedFormats;
import org.apache.commons.math3.util.MathArrays;

/**
 * Compute the solution vector of a periodically banded tridiagonal matrix.  This is solved using the Sherman-Morrison
 * algorithm
 */
public class CyclicTridiagonalMatrixSolver
{
    /**
     * Solve a linear system where the resulting matrix of coefficients to be solved has 3 diagonals, but wraps around
     * at the corners.
     *
     *      The original matrix for this system:
     *      | b[0]    c[0]    0       0       0       ...         0       0           0           a[0]    |   | x0 |   | d0 |
     *      | a[1]    b[1]    c[1]    0       0       ...         0       0           0           0       |   | x1 |   | d1 |
     *      | 0       a[2]    b[2]    c[2]    0       ...         0       0           0           0       |   | x2 |   | d2 |
     *      | 0       0       a[3]    b[3]    c[3]    ...         0       0           0           0       |   | x3 | = | d3 |
     *      | ...     ...     ...     ...     ...     ...         ...     ...         ...         ...     |   |... |   |... |
     *      | 0       0       0       0       0       ...     a[n-2]      b[n-2]  c[n-2]      0       |   |xn-2|   |dn-2|
     *      | 0       0       0       0       0       ...         0       a[n-1]  b[n-1]      c[n-1]  |   |xn-1|   |dn-1|
     *      | c[n-1]  0       0       0       0       ...         0       0       a[n]        b[n]    |   |xn  |   |dn  |
     *
     * @param a - (n x 1) vector of "far" lower diagonal, the top corner represents the cyclic off diagonal a[0]x[0]
     * @param b - (n x 1) vector of diagonal corresponding to the input system Ax=d
     * @param c - (n x 1) vector of "far" upper diagonal, the bottom corner represents the cyclic off diagonal c[n-1]x[n-1]
     * @param d - (n x 1) vector of right hand side R in Ax=R, where A is the matrix described above
     * @return (n x 1) vector - solution vector x such that Ax = R
     * @throws IllegalArgumentException - if any vector is null, fewer than two points are given, the vectors are of
     * differing sizes, or a corner coefficient a[0] or c[n-1] is 0
     */
    public static double[] solveCyclic(double[] a, double[] b, double[] c, double[] d) throws IllegalArgumentException
    {
        // Validation runs first, so every index and division below assumes at least two points of
        // equal length and non-zero corners.
        sanityCheck(a, b, c, d);

        // Sherman-Morrison split A = T + u·vᵀ, where T is plainly tridiagonal. u[0]·v[n-1] =
        // -b[0]·(-a[0]/b[0]) = a[0] gives the top-right corner, and u[n-1]·v[0] = c[n-1] gives the
        // bottom-left one.
        int n = b.length;
        final double[] u = new double[n];
        u[0] = -b[0];
        u[n-1] = c[n-1];
        final double[] v = new double[n];
        v[0] = 1;
        // Divides by b[0], so b[0] must be non-zero for v to be finite.
        v[n-1] = -1*a[0]/b[0];

        final double[] diag = b.clone();
        final double[] upperDiag = c.clone();
        final double[] lowerDiag = a.clone();
        // u·vᵀ also adds u[0]·v[0] = -b[0] and u[n-1]·v[n-1] to the two diagonal ends, so T
        // subtracts them. For example, diag[0] becomes 2·b[0].
        diag[0] = b[0] - u[0];
        diag[n-1] = b[n-1] - u[n-1]*v[n-1];
        // The corner terms now live in u·vᵀ and must not also sit in T.
        lowerDiag[0] = 0;
        upperDiag[n-1] = 0;

        // The same T is reused for both solves: T·y = d and T·q = u.
        final TridiagonalMatrixSolver tridiagonalSolver = new TridiagonalMatrixSolver(lowerDiag, diag, upperDiag);
        final double[] y = tridiagonalSolver.solveWithoutSaving(d);
        final double[] q = tridiagonalSolver.solveWithoutSaving(u);
        // x = y - q·(v·y)/(1 + v·q). A denominator of 0 would give a non-finite solution.
        final double scale = dotProduct(v, y)/(1+dotProduct(v,q));

        return MathArrays.ebeSubtract(y, MathArrays.scale(scale, q));
    }

    /**
     * Compute the dot product.
     * @param a
     * @param b
     * @return Double
     */
    private static double dotProduct(double[] a, double[] b)
    {
        // The length comes from the first argument; callers pass vectors of equal length.
        int n = a.length;
        double result = 0;
        for (int i = 0; i < n; i++)
        {
            result += a[i]*b[i];
        }
        return result;
    }

    private static void sanityCheck(double[] a, double[] b, double[] c, double[] d)
    {
        if (a == null)
        {
            throw new IllegalArgumentException("a must not be null");
        }
        if (b == null)
        {
            throw new IllegalArgumentException("b must not be null");
        }
        if (c == null)
        {
            throw new IllegalArgumentException("c must not be null");
        }
        if (d == null)
        {
            throw new IllegalArgumentException("d must not be null");
        }

        int n = b.length;
        if (n < 2)
        {
            // The bound is inclusive, so n = 2 is accepted. With n = 2, u and v touch two distinct
            // indices.
            throw new NumberIsTooSmallException(LocalizedFormats.NUMBER_OF_POINTS, n, 2, true);
        }
        if (a.length != n)
        {
            throw new DimensionMismatchException(a.length, n);
        }
        if (c.length != n)
        {
            throw new DimensionMismatchException(c.length, n);
        }
        if (d.length != n)
        {
            throw new DimensionMismatchException(d.length, n);
        }
        // A zero corner is rejected, so the input must really be cyclic.
        if (a[0] == 0)
        {
            throw new IllegalArgumentException("a[0] must not be 0");
        }
        if (c[n-1] == 0)
        {
            throw new IllegalArgumentException("c[n - 1] must not be 0");
        }
    }
}
