/*
 * Holds one modeling result: the main model, its classification stats and an optional
 * short-horizon model, each fixed at construction and possibly null; the two-argument constructor
 * leaves the short-horizon model null.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

public class ItomModelingResults {

    private final ITimeSeriesModel fModel;
    private final TimeSeriesClass fStats;
    private final ITimeSeriesModel fShortHorizonModel;

    public ItomModelingResults(ITimeSeriesModel model, TimeSeriesClass stats, ITimeSeriesModel shortHorizonModel) {
        fModel = model;
        fStats = stats;
        fShortHorizonModel = shortHorizonModel;
    }

    public ItomModelingResults(ITimeSeriesModel model, TimeSeriesClass stats) {
        this(model, stats, null);
    }

    public ITimeSeriesModel getModel() {
        return fModel;
    }

    public TimeSeriesClass getStats() {
        return fStats;
    }

    public ITimeSeriesModel getShortHorizonModel() {return fShortHorizonModel;}
}
