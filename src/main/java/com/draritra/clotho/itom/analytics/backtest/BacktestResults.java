/*
 * Holds one backtest outcome: the metric bounds, anomaly scores kept sorted by time key in a
 * TreeMap, the names of the models used, and an optional list of change records. The getters
 * return the stored references themselves, so callers share the same map and lists.
 */
package com.draritra.clotho.itom.analytics.backtest;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.MetricBounds;
import com.draritra.clotho.itom.metric.processor.ChangeInfo;

import java.util.List;
import java.util.TreeMap;

/**
 * Result of backtesting.
 */
public class BacktestResults {

    private final MetricBounds fBounds;
    private final TreeMap<Long, Float> fAnomalies;
    /**
     * Transient and never written by BacktestResultsSerializer, so results read back from bytes
     * have null here.
     */
    private final transient List<ChangeInfo> fChanges;
    private final List<String> fModelsUsed;

    public BacktestResults(MetricBounds bounds, TreeMap<Long, Float> anomalies, List<String> modelsUsed) {
        this(bounds, anomalies, modelsUsed, null);
    }

    public BacktestResults(MetricBounds bounds, TreeMap<Long, Float> anomalies, List<String> modelsUsed, List<ChangeInfo> changes) {
        fBounds = bounds;
        fAnomalies = anomalies;
        fChanges = changes;
        fModelsUsed = modelsUsed;
    }

    public MetricBounds getBounds() {
        return fBounds;
    }

    public TreeMap<Long, Float> getAnomalies() {
        return fAnomalies;
    }

    public List<ChangeInfo> getChanges() {
        return fChanges;
    }

    public List<String> getModelsUsed() {
        return fModelsUsed;
    }
}
