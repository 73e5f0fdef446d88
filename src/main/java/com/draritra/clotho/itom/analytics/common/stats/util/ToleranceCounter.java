package com.draritra.clotho.itom.analytics.common.stats.util;

import java.util.Arrays;
import java.util.TreeMap;

import org.apache.commons.math3.util.Precision;

/**
 * Accepts a collection of values and stores the counts for each
 * distinct value (e.g., 1 1 1 2 2 -> 1:3 2:2). This class
 * allows for a "tolerance", which is achieved by rounding
 * to n decimal places. A tolerance of -1 means no rounding.
 */
public class ToleranceCounter{

    private final int fTolerancePlaces;

    /**
     * TreeMap keeps keys ascending and compares them with Double.compareTo, so all NaNs share one
     * key.
     */
    private TreeMap<Double, Integer> fValueCounts;

    private int fTotalElements; //Total number of elements counted

    public ToleranceCounter(int tolerancePlaces) {

        // -1 means no rounding, and any lower value is rejected.
        if (tolerancePlaces < -1)
            throw new IllegalArgumentException(String.format("Cannot round to the nearest %d place", tolerancePlaces));

        fTolerancePlaces = tolerancePlaces;
        fValueCounts = new TreeMap<>();
        fTotalElements = 0;
    }
    public void countValue(double value){
        double rounded;
        // Without rounding, -0.0 and 0.0 stay separate keys because compareTo orders -0.0 first.
        if (fTolerancePlaces == -1)
            //We don't round the value.
            rounded = value;
        else
            //We add 0.0 to the rounded value so that -0.0 becomes +0.0 and both count as the same key
            rounded = Precision.round(value, fTolerancePlaces) + 0.0;

        Integer count = fValueCounts.get(rounded);
        fValueCounts.put(rounded, count == null ? 1 : count + 1);
        fTotalElements++;
    }
    public void countValues(double[] values){
        Arrays.stream(values).forEach(this::countValue);
    }
    public TreeMap<Double, Integer> getResults(){
        // Returns the live map, so changes made by the caller alter these counts.
        return fValueCounts;
    }
    public int getElementCount(){
        return fTotalElements;
    }
}
