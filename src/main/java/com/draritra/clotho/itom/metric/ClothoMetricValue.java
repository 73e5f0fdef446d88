/*
 * Holds a millisecond timestamp and a float value as an IDataValue; both are fixed once in the
 * constructor.
 */
package com.draritra.clotho.itom.metric;

public class ClothoMetricValue implements IDataValue {

    private final long fTimeInMs;
    private final float fValue;

    public ClothoMetricValue(long timeInMs, float value) {

        fTimeInMs = timeInMs;
        fValue = value;
    }

    @Override
    public long getTimestamp() {
        return fTimeInMs;
    }

    @Override
    public float getValue() {
        return fValue;
    }
}
