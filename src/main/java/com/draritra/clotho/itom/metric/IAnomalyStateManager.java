/*
 * Contract, keyed by series reference K, for keeping anomaly and change detection state between
 * values. The methods pair up: updateCalculator or updateChangeDetector returns the object to use,
 * and processAnomalyResult or processChangeResult receives the outcome so the implementation can
 * keep it for the next value. The canRun methods gate each kind of detection, and the reset
 * methods receive the value that triggered a reset.
 */
package com.draritra.clotho.itom.metric;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.CompoundModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelChangeDetector;
import com.draritra.clotho.itom.metric.processor.AnomalyScoreCalculator;

public interface IAnomalyStateManager<K> {

    // Anomaly detection
    boolean canRunAnomalyDetection(K seriesRef);

    CompoundModel getModel(K seriesRef);

    AnomalyScoreCalculator getAnomalyScoreCalculator(K seriesRef);

    /**
     * Creates/updates the calculator.
     */
    AnomalyScoreCalculator updateCalculator(K seriesRef, AnomalyScoreCalculator originalCalculator);

    double getAnomalyScoreMinThreshold(K seriesRef);

    /**
     * calculatorOriginallyExisted reports whether a calculator existed before updateCalculator.
     * ClothoAnomalyStateManager records the result unconditionally when it is false.
     */
    void processAnomalyResult(K seriesRef, AnomalyUpdateResult anomalyResult,
                              boolean calculatorOriginallyExisted);

    void resetAnomalyDetection(K seriesRef, IDataValue triggeringDataValue, AnomalyScoreCalculator originalCalculator);

    // Change detection
    boolean canRunChangeDetection(K seriesRef);

    LocalLevelChangeDetector getLocalLevelChangeDetector(K seriesRef);

    LocalLevelChangeDetector updateChangeDetector(K seriesRef, LocalLevelChangeDetector originalChangeDetector);

    double getChangeScoreZThreshold(K seriesRef);

    void processChangeResult(K seriesRef, long timestamp, ChangeUpdateResult changeResult);

    void resetChangeDetection(K seriesRef, IDataValue triggeringDataValue, LocalLevelChangeDetector originalChangeDetector);
}
