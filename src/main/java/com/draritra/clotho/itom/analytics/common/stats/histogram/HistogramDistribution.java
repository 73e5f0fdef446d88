package com.draritra.clotho.itom.analytics.common.stats.histogram;

import com.draritra.clotho.itom.analytics.common.stats.util.DistributionUtilities;

import java.util.Arrays;

/**
 * Uses a histogram to develop a CDF for a given distribution
 */
public class HistogramDistribution {
    private final int[] fBinIndices;
    /**
     * Entry 0 is the minimum value, and entry i (i >= 1) is the last value in bin i - 1. The array
     * is ascending, which binarySearch in cdf relies on.
     */
    private final double[] fBinBoundaries;

    /**
     * This represents the upper value of the bin -- i.e. cdf(fBinBoundaries[i+1])= fBinCdfs[i].
     * <p>
     * To obtain the lower value of the bin, look at the index below -- e.g. cdf(x=fBinBoundaries[i=0])=0.
     */
    private final double[] fBinCdfs;

    /**
     * Create a CDF of the data, using the given number of maxBins, and optionally the given sorted data.
     *
     * @param data    Array of double values
     * @param maxBins Maximum number of bins to use
     * @param isSorted  Whether the data given is already sorted
     */
    public HistogramDistribution(double[] data, int maxBins, boolean isSorted) {
        // With isSorted true, the caller's array is used as is, without a copy or sort.
        double[] sortedData = isSorted ? data : data.clone();
        if (!isSorted) {
            Arrays.sort(sortedData);
        }

        // Integer division, e.g. 100 values with 11 max bins gives 9 per bin. If maxBins exceeds
        // the data length the result is 0 and the creator throws; a maxBins of 0 throws
        // ArithmeticException.
        int elementsPerBin = sortedData.length / maxBins;
        DynamicWidthHistogramCreator histogramCreator = new DynamicWidthHistogramCreator(elementsPerBin);
        HistogramBins histogramBins = histogramCreator.buildBinsFromSortedData(sortedData);
        fBinIndices = histogramBins.getBinIndices();

        int nbins = fBinIndices.length - 1;
        fBinBoundaries = new double[fBinIndices.length];
        fBinBoundaries[0] = sortedData[0];
        fBinCdfs = new double[nbins];
        double totalSum = 0;
        int[] binCounts = new int[nbins];

        for (int i = 1; i < fBinIndices.length; i++) {
            fBinBoundaries[i] = sortedData[fBinIndices[i] - 1]; // remove 1 -- last value in the bin, not first in next bin
            // Only a decrease between bin boundaries is detected; disorder inside a bin is not.
            if (fBinBoundaries[i] < fBinBoundaries[i-1]) {
                throw new IllegalArgumentException("HistogramDistribution has unsorted data");
            }
        }
        for (int i = 0; i < nbins; i++) {
            binCounts[i] = fBinIndices[i+1] - fBinIndices[i];
            // totalSum ends equal to the number of values; it is a double so the divisions below
            // are not integer divisions.
            totalSum += binCounts[i];
        }

        // Cumulative fraction of the data up to the end of each bin
        fBinCdfs[0] = binCounts[0] / totalSum;
        for (int i = 1; i < fBinCdfs.length; i++) {
            fBinCdfs[i] = fBinCdfs[i - 1] + binCounts[i] / totalSum;
        }
    }

    public double[] getBinBoundaries() {
        return fBinBoundaries;
    }

    int[] getBinIndices() {
        return fBinIndices;
    }

    /**
     * Create a CDF of the data, using sqrt(data.size) + 1 as max number of bins to use.  Sorts the data before deriving the CDF.
     *
     * @param data Array of double values
     */
    public HistogramDistribution(double[] data) {
        // For example, 100 values give (int) (10 + 1) = 11 max bins.
        this(data, (int) (Math.sqrt(data.length) + 1), false);
    }

    /**
     * Create a CDF of the data, using sqrt(data.size) + 1 as max number of bins to use.
     *
     * @param data Array of double values
     * @param isSorted  Whether the data given is already sorted
     */
    public HistogramDistribution(double[] data, boolean isSorted) {
        this(data, (int) (Math.sqrt(data.length) + 1), isSorted);
    }

    /**
     * Create a CDF of the data, using the given number of maxBins.  Sorts the data before deriving the CDF.
     *
     * @param data    Array of double values
     * @param maxBins Maximum number of bins to use
     */
    public HistogramDistribution(double[] data, int maxBins) {
        this(data, maxBins, false);
    }

    /**
     * Piecewise linear CDF through (boundary[i+1], fBinCdfs[i]), starting from 0 at the minimum.
     */
    public double cdf(double x) {
        if (x < fBinBoundaries[0]) {
            return 0;
        }
        if (x >= fBinBoundaries[fBinBoundaries.length-1]) {
            return 1;
        }
        // Indices 0 and last are excluded because both ends were handled above. An exact hit on
        // boundary i returns the CDF at the end of bin i - 1.
        int idx = Arrays.binarySearch(fBinBoundaries, 1, fBinBoundaries.length - 1, x);
        if (idx >= 0) {
            return fBinCdfs[idx-1];
        }
        // idx is a negative value, based on insertion point: idx = -(insertion index + 1)
        // Linear interpolation between the points (xl, yl) and (xr, yr)
        int binIndex = -idx - 2; // i.e. insertion index - 1 == -(idx + 1) - 1 => binIndex = - idx - 2
        double xl = fBinBoundaries[binIndex];
        double xr = fBinBoundaries[binIndex + 1];
        double yl = binIndex > 0 ?  fBinCdfs[binIndex - 1] : 0;
        double yr = fBinCdfs[binIndex];
        // boundary[binIndex] < x < boundary[binIndex + 1] holds strictly here, so xr - xl is never
        // 0.
        return yl + (yr - yl) / (xr - xl) * (x - xl);
    }

    /**
     * Values at or beyond the data range get a fixed z of ±8 instead of converting a CDF of
     * exactly 0 or 1.
     */
    public double zScore(double x) {
        if (x <= fBinBoundaries[0]) {
            return -8;
        }
        if (x >= fBinBoundaries[fBinBoundaries.length-1]) {
            return  8;
        }
        return DistributionUtilities.cdfToZ(cdf(x));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        int nbins = fBinCdfs.length;
        int i = 0;
        // Bin 0 is closed on the left because cdf(min) falls in it; later bins exclude their lower
        // boundary, which belongs to the previous bin.
        builder.append(String.format("bin %3d: range: [%8.3f, %8.3f], cdf(%8.3f) = %.5f\n", i,
                    fBinBoundaries[i],  fBinBoundaries[i + 1], fBinBoundaries[i + 1], fBinCdfs[i]));
        for (i = 1; i < nbins; i++) {
            builder.append(String.format("bin %3d: range: (%8.3f, %8.3f], cdf(%8.3f) = %.5f\n", i,
                    fBinBoundaries[i],  fBinBoundaries[i + 1], fBinBoundaries[i + 1], fBinCdfs[i]));
        }
        return builder.toString();
    }

}
