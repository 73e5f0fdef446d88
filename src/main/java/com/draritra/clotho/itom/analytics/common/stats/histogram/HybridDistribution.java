package com.draritra.clotho.itom.analytics.common.stats.histogram;

import com.google.common.base.Preconditions;
import com.draritra.clotho.itom.analytics.common.stats.util.IDistribution;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.solvers.BisectionSolver;
import org.apache.commons.math3.special.Erf;

/**
 * Constructs a hybrid distribution based on a given central histogram and tail distribution
 */
public class HybridDistribution {
    private final HistogramDistribution fCentralDist;
    private final IDistribution fTailDist;

    /**
     * Below fLowerBound or above fUpperBound, z comes from the tail. Between a bound and its
     * transition it is blended linearly. Between the transitions it comes from the central
     * histogram.
     */
    private double fUpperBound;
    private double fLowerBound;
    private double fUpperTransition;
    private double fLowerTransition;
    private double fZScoreUpperTarget;
    private double fZScoreLowerTarget;

    private static final int MAX_NUMBER_OF_EVALUATIONS = 3000;
    private static final int MAX_SEARCH_LIMIT = 10;

    private static final int ZSCORE_MAX = 8;
    private static final double ROOT_TWO = Math.sqrt(2);

    /**
     * Constructs a hybrid distribution from a central histogram distribution and a tail distribution.
     *
     * @param centralDist Central histogram distribution
     * @param tailDist Tail distribution
     * @param controlFactor Factor to affect bounds of transitions zones
     */
    public HybridDistribution(HistogramDistribution centralDist, IDistribution tailDist, double controlFactor) {
        Preconditions.checkArgument(centralDist != null, "Central distribution must not be null");
        Preconditions.checkArgument(tailDist != null, "Tail distribution must not be null");

        double[] binBoundaries = centralDist.getBinBoundaries();
        // At least four boundaries are needed so that the second and second-to-last boundaries are
        // interior points used as transitions.
        Preconditions.checkArgument(binBoundaries != null && binBoundaries.length >= 4, "Number of bins in central distribution should be greater than or equal to 4");

        if (Double.isNaN(controlFactor)) {
            controlFactor = 3;
        }

        fCentralDist = centralDist;
        fTailDist = tailDist;

        double minValue = binBoundaries[0];
        double maxValue = binBoundaries[binBoundaries.length - 1];

        BisectionSolver solver = new BisectionSolver();

        // Find the zeroth location (median) of the tail distribution
        double tailMedian = solver.solve(MAX_NUMBER_OF_EVALUATIONS, fTailDist::zScore, minValue, maxValue);
        // The solver result is accepted only if the tail z there is within 0.01 of 0.
        if (Math.abs(fTailDist.zScore(tailMedian)) > 0.01) {
            throw new RuntimeException("Median of tail distribution not found in range of data.");
        }

        // Both transition searches bracket from tailMedian, so the median must be found first.
        findUpperTransition(controlFactor, solver, tailMedian);

        findLowerTransition(controlFactor, solver, tailMedian);
    }

    /**
     * Calculates a transition zone for the upper bound
     * @param controlFactor Factor to affect bounds of transitions zones
     * @param solver Solver to run a function and find zeroth root
     * @param tailMedian Median of tail distribution
     */
    private void findUpperTransition(double controlFactor, BisectionSolver solver, double tailMedian) {
        double[] binBoundaries = fCentralDist.getBinBoundaries();
        double minValue = binBoundaries[0];
        double maxValue = binBoundaries[binBoundaries.length - 1];

        // Find the appropriate point X of the central distribution as transition point, where for ZScore(X) = TRANSITION_UPPER
        fUpperTransition = binBoundaries[binBoundaries.length - 2];
        double zScoreUpperTransition = fCentralDist.zScore(fUpperTransition);
        // The target is at least controlFactor and above the central z at the transition. A
        // central z of 1.4 with factor 3 gives max(2, 3) = 3; a central z of 3.2 gives 4.
        fZScoreUpperTarget = Math.max(Math.floor(zScoreUpperTransition) + 1, controlFactor);

        // Find the appropriate point Y of the tail distribution as endpoint, where for ZScore(Y) = TRANSITION_UPPER + 1
        double maxPossible = maxValue * 2 - minValue;
        // The bracket starts at max + (max - min) and is doubled at most MAX_SEARCH_LIMIT times
        // until the tail z reaches the target.
        int tries = 0;
        while (fTailDist.zScore(maxPossible) < fZScoreUpperTarget) {
            maxPossible *= 2;
            if (++tries > MAX_SEARCH_LIMIT) {
                throw new RuntimeException(String.format("Upper bound Z(x) = %f not found. Leveled off at Z(limit) = %f",
                        fZScoreUpperTarget, fTailDist.zScore(maxPossible)));
            }
        }

        // Cache the value so we don't have to instantiate a lambda every search iteration
        UnivariateFunction functionUpperBound = x -> fTailDist.zScore(x) - fZScoreUpperTarget;
        // The lambda reads fZScoreUpperTarget at each call, so raising the field in the loop below
        // changes the function being solved.
        fUpperBound = solver.solve(MAX_NUMBER_OF_EVALUATIONS, functionUpperBound, tailMedian, maxPossible);

        // The target is raised one step at a time until the tail bound lies above the transition
        // or the target reaches ZSCORE_MAX.
        while (fUpperBound < fUpperTransition && fZScoreUpperTarget < ZSCORE_MAX) {
            // we have a bad fit for the tail.
            // Choose a different point Y of the tail distribution as transition endpoint, where for ZScore(Y) = current transition point + 1
            fZScoreUpperTarget = fZScoreUpperTarget + 1;
            fUpperBound = solver.solve(MAX_NUMBER_OF_EVALUATIONS, functionUpperBound, tailMedian, maxPossible);
        }

        if (Math.abs(fTailDist.zScore(fUpperBound) - fZScoreUpperTarget) > 0.01) {
            throw new RuntimeException(String.format("Upper bound not found. Final target Z = %f, Z(%f) = %f",
                    fZScoreUpperTarget, fUpperBound, fTailDist.zScore(fUpperBound)));
        }
    }

    /**
     * Calculate a lower transition zone
     * @param controlFactor Factor to affect bounds of transitions zones
     * @param solver Solver to run a function and find zeroth root
     * @param tailMedian Median of tail distribution
     */
    private void findLowerTransition(double controlFactor, BisectionSolver solver, double tailMedian) {
        double[] binBoundaries = fCentralDist.getBinBoundaries();

        // Find the appropriate point X of the central distribution as transition point, where for ZScore(X) = TRANSITION_LOWER
        fLowerTransition = binBoundaries[1];
        double zScoreLowerTransition = fCentralDist.zScore(fLowerTransition);
        // Mirrors the upper side: floor moves a negative z further down. A central z of -1.4 with
        // factor 3 gives min(-2, -3) = -3.
        fZScoreLowerTarget = Math.min(Math.floor(zScoreLowerTransition), -controlFactor);

        // Find the appropriate point Y of the tail distribution as endpoint, where for ZScore(Y) = TRANSITION_BOTTOM - 1
        double minPossible = 0;
        // The bracket starts at 0 and, while the tail z there is above the target, is widened below
        // by the data's range at most MAX_SEARCH_LIMIT times, as the upper side is widened.
        int tries = 0;
        while (fTailDist.zScore(minPossible) > fZScoreLowerTarget) {
            minPossible -= binBoundaries[binBoundaries.length - 1] - binBoundaries[0];
            if (++tries > MAX_SEARCH_LIMIT) {
                throw new RuntimeException(String.format("Lower bound Z(x) = %f not found. Leveled off at Z(limit) = %f",
                        fZScoreLowerTarget, fTailDist.zScore(minPossible)));
            }
        }

        // Cache the value so we don't have to instantiate a lambda every search iteration
        UnivariateFunction functionLowerBound = x -> fTailDist.zScore(x) - fZScoreLowerTarget;
        // A miss is reported by the check after the loop.
        fLowerBound = solver.solve(MAX_NUMBER_OF_EVALUATIONS, functionLowerBound, minPossible, tailMedian);

        while (fLowerBound > fLowerTransition && fZScoreLowerTarget > -ZSCORE_MAX) {
            // we have a bad fit for the tail.
            // Choose a different point Y of the tail distribution as transition endpoint, where for ZScore(Y) = current transition point - 1
            fZScoreLowerTarget = fZScoreLowerTarget - 1;
            fLowerBound = solver.solve(MAX_NUMBER_OF_EVALUATIONS, functionLowerBound, minPossible, tailMedian);
        }

        if (Math.abs(fTailDist.zScore(fLowerBound) - fZScoreLowerTarget) > 0.01) {
            throw new RuntimeException(String.format("Lower bound not found. Final target Z = %f, Z(%f) = %f",
                    fZScoreLowerTarget, fLowerBound, fTailDist.zScore(fLowerBound)));
        }
    }

    /**
     * The blend branches use strict inequalities, so their divisors are never 0. If a bound does
     * not lie outside its transition, that blend region is empty.
     */
    public double zScore(double value) {
        if (value <= fLowerBound || value >= fUpperBound) {
            return fTailDist.zScore(value);
        } else if (value > fLowerBound && value < fLowerTransition) {
            double zScoreLeft = fZScoreLowerTarget;
            double zScoreRight = fCentralDist.zScore(fLowerTransition);
            // z moves linearly from the target at the bound to the central z at the transition.
            // With bound 10, transition 20 and value 15, it lies halfway between them.
            return zScoreLeft + (value - fLowerBound) / (fLowerTransition - fLowerBound) * (zScoreRight - zScoreLeft);
        } else if (value > fUpperTransition && value < fUpperBound) {
            double zScoreLeft = fCentralDist.zScore(fUpperTransition);
            double zScoreRight = fZScoreUpperTarget;
            return zScoreLeft + (value - fUpperTransition) / (fUpperBound - fUpperTransition) * (zScoreRight - zScoreLeft);
        } else {
            return fCentralDist.zScore(value);
        }
    }

    public double cdf(double value) {
        double zScore = zScore(value);
        // Standard normal CDF of the blended z: Φ(z) = ½(1 + erf(z/√2)), so z = 0 gives 0.5.
        return 0.5 * (1 + Erf.erf(zScore / ROOT_TWO));
    }

    public double pdf(double value) {
        // Central difference of the CDF with a half-step of 1e-4.
        double cm = cdf(value - 1e-4);
        double cp = cdf(value + 1e-4);
        return (cp - cm) / 2e-4;
    }
}
