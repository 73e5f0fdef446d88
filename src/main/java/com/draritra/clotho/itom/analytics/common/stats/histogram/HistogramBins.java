package com.draritra.clotho.itom.analytics.common.stats.histogram;

import java.util.List;

/**
 * This class houses histogram bin definitions, and provides helper methods about the bins themselves.
 */
public class HistogramBins {
    /**
     * Each histogram bin is described by an inclusive integer index into the original dataset.
     * For example, if we have
     *
     * double[] sortedData = {0, 1, 2, 3, 4, 4, 4, 5, 6, 7};
     * int[] bins = {0, 2, 6, 9, 10}
     *
     * We can explain the bins as follows -
     *
     * Bin 0: Starting index 0, ending index 1.  It spans data [0, 2)
     * Bin 1: Starting index 2, ending index 5.  It spans data [2, 6)
     * Bin 2: Starting index 6, ending index 8.  It spans data [6, 9)
     * Bin 3: Starting index 9, ending index 9.  It spans data [9, 10)
     */
    private final int[] fBins;

    /**
     * The first entry is the start index 0. Each later entry is the cumulative count, so the last
     * entry is the number of values binned.
     */
    public HistogramBins(List<Integer> binIndices) {
        fBins = binIndices.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * @return size of this histogram
     */
    public int size() {
        return fBins.length - 1; // inclusive bin indices, so one more index than bins.
    }

    /**
     * @return indexes for each bin
     */
    public int[] getBinIndices() {
        // Returns the internal array itself; changes made by the caller alter this instance.
        return fBins;
    }

    /**
     * @param sortedData the histogram associated with these bins
     * @param binIndex   the specific bin in the histogram to return the starting value of
     * @return starting value of specific bin of given sortedData
     */
    public double getBinStartValue(double[] sortedData, int binIndex) {
        int dataIndex = fBins[binIndex];
        // The final index equals the data length (one past the end), so it is clamped to the last
        // element.
        if (dataIndex >= sortedData.length) {
            dataIndex = sortedData.length - 1;
        }
        return sortedData[dataIndex];
    }

    /**
     * @param sortedData the histogram associated with these bins
     * @param binIndex   the specific bin in the histogram to return the ending value of
     * @return ending value of specific bin of given sortedData
     */
    public double getBinEndValue(double[] sortedData, int binIndex) {
        // For every bin but the last, this is the first value of the next bin. With indices
        // {0,2,6,9,10}, bin 1 ends at sortedData[6] and bin 3 at sortedData[9], clamped from 10.
        int dataIndex = fBins[binIndex + 1];
        if (dataIndex >= sortedData.length) {
            dataIndex = sortedData.length - 1;
        }
        return sortedData[dataIndex];
    }

    /**
     * @param sortedData the histogram associated with these bins
     * @param binIndex   the specific bin in the histogram to return the width of
     * @return approximate value span of specific bin of given sortedData
     */
    public double getBinWidth(double[] sortedData, int binIndex) {
        return getBinEndValue(sortedData, binIndex) - getBinStartValue(sortedData, binIndex);
    }

    /**
     * @param bin the bin to get the size of
     * @return the number of data points in the given bin
     */
    public int getBinSize(int bin) {
        // bin must lie in [0, size() - 1]; otherwise the array access throws.
        return fBins[bin + 1] - fBins[bin];
    }
}
