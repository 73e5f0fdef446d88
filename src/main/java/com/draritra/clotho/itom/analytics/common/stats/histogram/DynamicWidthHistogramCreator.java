package com.draritra.clotho.itom.analytics.common.stats.histogram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds bins of roughly fElementsPerBin values each from sorted data. Values within VALUE_EPSILON
 * of the group's first value are never split across bins, so a bin can hold more than
 * fElementsPerBin values.
 */
public class DynamicWidthHistogramCreator implements IHistogramCreator {
    private final int fElementsPerBin;
    private final boolean fOverflowToNext;
    private static final double VALUE_EPSILON = 1e-15;

    public DynamicWidthHistogramCreator(int elementsPerBin) {
        this(elementsPerBin, true);
    }

    public DynamicWidthHistogramCreator(int elementsPerBin, boolean overflowToNext) {
        if (elementsPerBin <= 0) {
            throw new IllegalArgumentException("Illegal number of elements per bin");
        }
        fElementsPerBin = elementsPerBin;
        fOverflowToNext = overflowToNext;
    }

    /**
     * Build a histogram bin definition given array of data.  Uses Arrays.sort to sort data.
     *
     * @param data    Array of data to bin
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
     * @param sortedData    Array of data to bin
     * @return `HistogramBins` instance, containing bin definitions for this data
     */
    @Override
    public HistogramBins buildBinsFromSortedData(double[] sortedData) {
        if (fOverflowToNext) {
            return buildWithOverflow(sortedData);
        } else {
            return buildWithoutOverflow(sortedData);
        }
    }

    // Equal values are kept together; a group that would overflow the current bin starts the next bin
    private HistogramBins buildWithOverflow(double[] sortedData) {
        List<Integer> bins = new ArrayList<>();
        bins.add(0);
        // Empty input is not supported: reading index 0 of an empty array throws
        // ArrayIndexOutOfBoundsException.
        double prevValue = sortedData[0];
        int prevOccurrences = 1;
        int elements = 0;

        for (int i = 1; i < sortedData.length; i++) {
            double currValue = sortedData[i];

            // Data is sorted, so the difference is never negative. The comparison is against the
            // group's first value, not the previous element.
            if (currValue - prevValue <= VALUE_EPSILON) {
                prevOccurrences++;
            } else {
                // A finished group joins the current bin only if the whole group fits. With 3 per
                // bin, {1,2,2,2,3} gives indices [0,1,4,5], i.e. bins {1}, {2,2,2}, {3}.
                if (elements + prevOccurrences <= fElementsPerBin) {
                    elements += prevOccurrences;
                } else {
                    // Skips an empty leading bin when the first group alone exceeds the limit.
                    // That group then becomes a bin by itself.
                    if (elements != 0) {
                        addNewBinIndex(bins, elements);
                    }
                    elements = prevOccurrences; // this bin overflows -- restart counting with it.
                }
                prevValue = currValue;
                prevOccurrences = 1;
            }
        }
        // The final group is never folded in by the loop, so it is placed here.
        handleLastElements(bins, elements, prevOccurrences);

        return new HistogramBins(bins);
    }

    // Equal values stay in the current bin; a new bin is only started at a change of value once the bin is full
    private HistogramBins buildWithoutOverflow(double[] sortedData) {
        List<Integer> bins = new ArrayList<>();
        bins.add(0);
        double prevValue = sortedData[0];
        int elements = 1;

        for (int i = 1; i < sortedData.length; i++) {
            double currValue = sortedData[i];

            if (currValue - prevValue <= VALUE_EPSILON) {
                elements++;
            } else {
                // The bin closes only once it already holds more than fElementsPerBin values. With
                // 2 per bin, {1,2,3,4} gives indices [0,3,4].
                if (elements <= fElementsPerBin) {
                    elements++;
                } else {
                    addNewBinIndex(bins, elements);
                    elements = 1; // this bin overflows -- restart counting with it.
                }
                prevValue = currValue;
            }
        }
        if (elements > 0) {
            addNewBinIndex(bins, elements);
        }

        return new HistogramBins(bins);
    }

    /**
     * The last group joins the open bin if both fit together; otherwise each becomes its own bin.
     */
    private void handleLastElements(List<Integer> bins, int elements, int prevOccurrences) {
        if (elements + prevOccurrences > fElementsPerBin) {
            addNewBinIndex(bins, elements);
            addNewBinIndex(bins, prevOccurrences);
        } else {
            addNewBinIndex(bins, elements + prevOccurrences);
        }
    }

    /**
     * Zero-size bins are never recorded, so the indices here strictly increase.
     */
    private void addNewBinIndex(List<Integer> bins, int nextBinSize) {
        if (nextBinSize > 0) {
            bins.add(bins.get(bins.size() - 1) + nextBinSize);
        }
    }

}
