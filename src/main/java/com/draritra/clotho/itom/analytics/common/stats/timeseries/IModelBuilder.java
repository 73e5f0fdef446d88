package com.draritra.clotho.itom.analytics.common.stats.timeseries;

/**
 * Produces time series models from paired time and value arrays.
 */
public interface IModelBuilder {

    int getTrainingFrequency();

    int getExpectedObservationFrequency();

    /** Build a time series model from the given points. */
    ITimeSeriesModel buildModel(long[] times, double[] values);

}
