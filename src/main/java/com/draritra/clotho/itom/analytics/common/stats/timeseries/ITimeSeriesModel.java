package com.draritra.clotho.itom.analytics.common.stats.timeseries;

/**
 * Contract for fitted time series models. Times are epoch milliseconds. The array variants fill
 * output arrays supplied by the caller instead of returning new ones.
 */
public interface ITimeSeriesModel extends INamedModel {

    /** Returns the earliest time within the input data for this model, in milliseconds since epoch. */
    public long getOriginTime();

    /** Returns the last prediction horizon of this model, in milliseconds since epoch. */
    public long getHorizonTime();

    /** Sets the earliest time within the input data for this model, in milliseconds since epoch. */
    public void setOriginTime(long originTime);

    /** Sets the last prediction horizon of this model, in milliseconds since epoch. */
    public void setHorizonTime(long horizonTime);

    /** Returns the factor used for the control bounds. */
    public double getControlBoundFactor();

    /** Sets the factor used for the control bounds. */
    public void setControlBoundFactor(double controlBoundFactor);

    /** Gets the expected value at the specified time. */
    public double getExpectedValue(long time);
    /** Gets the expected values at the specified times. */
    public void getExpectedValues(long[] times, double[] outValues);

    /** Gets the upper control bound at the specified time. */
    public double getUpperControlBound(long time);
    /** Gets the upper control bounds at the specified times. */
    public void getUpperControlBounds(long[] times, double[] outBounds);
    /** Gets the lower control bound at the specified time. */
    public double getLowerControlBound(long time);
    /** Gets the lower control bounds at the specified times. */
    public void getLowerControlBounds(long[] times, double[] outBounds);
    /** Gets the z-score at the specified time, value pair. */
    public double getZScore(long time, double value);
    /** Gets the z-scores at the specified time, value pairs. */
    public void getZScores(long[] times, double[] values, double[] outZScores);

    ModelBoundsSpec getModelBoundsSpec();
}
