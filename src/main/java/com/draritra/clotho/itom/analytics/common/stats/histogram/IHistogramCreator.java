package com.draritra.clotho.itom.analytics.common.stats.histogram;

/**
 * Interface for creating histogram bins.
 */
public interface IHistogramCreator {
    /**
     * Generate Histogram definition (start and end values)
     *
     * @param data dataset to describe
     * @return HistogramBins definition containing the bins for this data, as defined by the implementation.
     */
    HistogramBins buildBins(double[] data);

    /**
     * Generate Histogram definition (start and end values). Expects the data to be already sorted.
     *
     * @param sortedData dataset to describe
     * @return HistogramBins definition containing the bins for this data, as defined by the implementation.
     */
    HistogramBins buildBinsFromSortedData(double[] sortedData);
}
