/*
 * Carries one anomaly update's output to processAnomalyResult: the anomaly info, the calculator
 * the manager should keep, whether the result is significant, and the time series model.
 */
package com.draritra.clotho.itom.metric;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.metric.processor.AnomalyInfo;
import com.draritra.clotho.itom.metric.processor.AnomalyScoreCalculator;

public class AnomalyUpdateResult {

    private AnomalyInfo fInfo;
    private AnomalyScoreCalculator fCalculator;
    /**
     * When true, ClothoAnomalyStateManager records the info even if the calculator already
     * existed; when false, the info is recorded only for a newly created calculator.
     */
    private boolean fIsSignificant;
    private ITimeSeriesModel fTimeSeriesModel;

    public AnomalyUpdateResult(AnomalyInfo info, AnomalyScoreCalculator calculator, boolean significant, ITimeSeriesModel timeSeriesModel) {

        fInfo = info;
        fCalculator = calculator;
        fIsSignificant = significant;
        fTimeSeriesModel = timeSeriesModel;
    }

    public AnomalyInfo getInfo() {
        return fInfo;
    }

    public AnomalyScoreCalculator getCalculator() {
        return fCalculator;
    }

    public boolean isSignificant() {
        return fIsSignificant;
    }

    public ITimeSeriesModel getTimeSeriesModel() {
        return fTimeSeriesModel;
    }
}
