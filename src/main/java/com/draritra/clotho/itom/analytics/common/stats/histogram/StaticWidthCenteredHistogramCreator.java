package com.draritra.clotho.itom.analytics.common.stats.histogram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Produces exactly fBins bins of width fBinWidth around fCenter, with open-ended first and last
 * bins. Bin indices never decrease but may repeat, since empty bins are recorded.
 */
public class StaticWidthCenteredHistogramCreator implements IHistogramCreator {
    private final double fCenter;
    private final double fBinWidth;
    private final int fBins;

    /**
     * Construct an instance of StaticWidthCenteredHistogramCreator of size 'bins', where elements will be
     * sorted into the most nearby bins, before 'overflow' indirectly occurs.  Bin width is the width of each bin.
     * <p>
     * This histogram is always centered around the given center value.  When constructing the two sides of the histogram,
     * we do so until the binNumber-th bin on the left and right sides are closer to center than bins will overlap.
     * For example, if the center is 50 and binWidth = 5, we generate the left: [40, 45] and the right: [55, 60] bins, which are
     * both centered around 50.
     *
     * @param center   value to find the center of the bins around
     * @param binWidth width of each bin
     * @param bins     number of bins
     */
    public StaticWidthCenteredHistogramCreator(double center, double binWidth, int bins) {
        if (binWidth <= 0) {
            throw new IllegalArgumentException("Cannot have bin width <= 0");
        }
        // Together with the even check, at least 4 bins are required.
        if (bins <= 2) {
            throw new IllegalArgumentException("Cannot have <= 2 number of bins");
        }
        if (bins % 2 != 0) {
            throw new IllegalArgumentException("Must have an even number of bins");
        }

        fBinWidth = binWidth;
        fBins = bins;
        fCenter = center;
    }

    /**
     * Build a histogram bin definition given array of data.  Uses Arrays.sort to sort data.
     *
     * @param data Array of data to bin
     * @return `HistogramBins` instance, containing bin definitions for this data
     */
    @Override
    public HistogramBins buildBins(double[] data) {
        double[] sorted = Arrays.copyOf(data, data.length);
        Arrays.sort(sorted);
        return buildBinsFromSortedData(sorted);
    }

    /**
     * Build a histogram bin definition given array of data.  Assumes data is already sorted.
     *
     * @param sortedData Array of data to bin
     * @return `HistogramBins` instance, containing bin definitions for this data
     */
    @Override
    public HistogramBins buildBinsFromSortedData(double[] sortedData) {
        List<Integer> binIndices = new ArrayList<>();
        binIndices.add(0);
        // Center 50, width 5 and 4 bins give a first binEnd of 45. The bins are then (-inf, 45),
        // [45, 50), [50, 55) and the tail [55, +inf).
        double binEnd = fCenter - fBinWidth * (fBins / 2 - 1);
        int currentBinElements = 0;
        int i = 0;
        while (i < sortedData.length) {
            double curr = sortedData[i];
            // The element is not consumed when a bin closes, so a gap in the data yields one or
            // more empty bins.
            if (curr >= binEnd) {
                // Close the current bin; the same element is checked again against the next bin
                addNewBinIndex(binIndices, currentBinElements);
                currentBinElements = 0;
                binEnd += fBinWidth;
                // binEnd is built by repeated addition and may drift, so the tail is found by
                // counting the closed bins.
                if (binIndices.size() - 1 == fBins - 1) {
                    // We are in the overflow right tail.  Quit, the tail bin has everything in it.
                    addNewBinIndex(binIndices, sortedData.length - i);
                    currentBinElements = 0;
                    break;
                }
            } else {
                currentBinElements++;
                i++;
            }
        }
        // If the data ends before the tail, the remaining bins are added so the result always has
        // fBins bins. The first added bin takes the open count and the rest are empty.
        while (binIndices.size() - 1 < fBins) {
            addNewBinIndex(binIndices, currentBinElements);
            currentBinElements = 0;
        }
        return new HistogramBins(binIndices);
    }

    private void addNewBinIndex(List<Integer> binIndices, int nextBinSize) {
        binIndices.add(binIndices.get(binIndices.size() - 1) + nextBinSize);
    }
}
