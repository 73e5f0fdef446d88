package com.draritra.clotho.transform;

import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.function.Aggregators;
import com.draritra.clotho.json.Param;

import java.time.Duration;

/**
 * A Resample object resample the data of series defined by the previous transform.
 * Basically, it is be used to change the resolution of a time-series (i.e. number of values), usually, used to
 * perform a down-sampling transformation.
 */
public class Resample extends SimpleTransform {

    /**
     * These fields are boxed so the period constructor can leave the counts and allowExpand null.
     * The getters turn null into 0, 0 and true.
     */
    private final Integer fMinValues;
    private final Integer fMaxValues;
    private final Aggregator fFunction;
    private final Duration fPeriod;
    private final Boolean fAllowExpand;

    Resample(Transform input, @Param("function") Aggregator function, @Param("minValues") int minValues, @Param("maxValues") int maxValues, @Param("allowExpand") boolean allowExpand) {
        super(input);
        // There is no check that minValues is at most maxValues.
        fMinValues = minValues;
        fMaxValues = maxValues;
        fFunction = function;
        fPeriod = null;
        fAllowExpand = allowExpand;
    }

    Resample(Transform input, @Param("function") Aggregator function, @Param("minValues") int minValues, @Param("maxValues") int maxValues) {
        // allowExpand defaults to true.
        this(input, function, minValues, maxValues, true);
    }

    Resample(Transform input, @Param("function") Aggregator function, @Param("values") int values) {
        // A single count sets both bounds. For example, values 100 gives min 100 and max 100.
        this(input, function, values, values);
    }

    Resample(Transform input, @Param("minValues") int minValues, @Param("maxValues") int maxValues) {
        // AVG is the default function.
        this(input, Aggregators.AVG, minValues, maxValues);
    }

    Resample(Transform input, @Param("values") int values) {
        this(input, Aggregators.AVG, values, values);
    }

    Resample(Transform input, @Param("minValues") int minValues, @Param("maxValues") int maxValues, @Param("allowExpand") boolean allowExpand) {
        this(input, Aggregators.AVG, minValues, maxValues, allowExpand);
    }

    /**
     * Creates resample transform with given period and aggregator function.
     * @param period resampling period
     * @param function aggregator function
     */
    Resample(Transform input, @Param("function") Aggregator function, @Param("period") Duration period) {
        super(input);
        // In period mode, getMinValues and getMaxValues return 0 and getAllowExpand returns true.
        fMinValues = null;
        fMaxValues = null;
        fFunction = function;
        fPeriod = period;
        fAllowExpand = null;
    }

    public int getMinValues() {
        return fMinValues == null ? 0 : fMinValues;
    }

    public int getMaxValues() {
        return fMaxValues == null ? 0 : fMaxValues;
    }

    public Aggregator getFunction() {
        return fFunction;
    }

    public Duration getPeriod() {
        return fPeriod;
    }

    public boolean getAllowExpand() {
        return fAllowExpand == null ? true : fAllowExpand;
    }
}
