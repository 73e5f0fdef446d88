/*
 * Keeps one shared set of anomaly and change detection state, ignoring the series reference in
 * every call, and collects reported anomalies and changes into a single DetectionResults. A
 * Builder supplies three models, combined into one CompoundModel, plus two thresholds that default
 * to 4.0. A caller obtains or creates the calculator or change detector through updateCalculator
 * or updateChangeDetector, then hands the outcome back through processAnomalyResult or
 * processChangeResult. Those methods store the returned calculator or detector for the next call
 * and append qualifying info. Both detection kinds are always allowed and the reset calls change
 * nothing.
 */
package com.draritra.clotho.itom.metric;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ChangeDetectorSettings;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.CompoundModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelChangeDetector;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.metric.processor.AnomalyInfo;
import com.draritra.clotho.itom.metric.processor.AnomalyScoreCalculator;
import com.draritra.clotho.itom.metric.processor.ChangeInfo;

import java.util.ArrayList;
import java.util.List;

public class ClothoAnomalyStateManager implements IAnomalyStateManager<SeriesReference> {

    /**
     * Thresholds are boxed Doubles so build can tell "never set" (null) from an explicit value
     * before applying defaults.
     */
    public static class Builder {

        private ITimeSeriesModel fTimeSeriesModel;
        private LocalLevelKalmanFilterModel fLocalLevelModel;
        private StationaryNonParametricModel fSnpModel;
        private Double fAnomalyScoreMinThreshold;
        private Double fChangeScoreZThreshold;

        public Builder setTimeSeriesModel(ITimeSeriesModel timeSeriesModel) {

            fTimeSeriesModel = timeSeriesModel;
            return this;
        }

        public Builder setLocalLevelModel(LocalLevelKalmanFilterModel localLevelModel) {

            fLocalLevelModel = localLevelModel;
            return this;
        }

        public Builder setStationaryNonparametricModel(StationaryNonParametricModel snpm) {

            fSnpModel = snpm;
            return this;
        }

        public Builder setAnomScoreMinThreshold(double minThreshold) {
            fAnomalyScoreMinThreshold = minThreshold;
            return this;
        }

        public Builder setChangeScoreZThreshold(double changeThreshold) {
            fChangeScoreZThreshold = changeThreshold;
            return this;
        }

        /**
         * Writes the 4.0 defaults back into the builder, so later builds reuse them. Models left
         * unset reach CompoundModel as null.
         */
        public ClothoAnomalyStateManager build() {

            if (fAnomalyScoreMinThreshold == null) {
                fAnomalyScoreMinThreshold = 4.0;
            }
            if (fChangeScoreZThreshold == null) {
                fChangeScoreZThreshold = 4.0;
            }

            return new ClothoAnomalyStateManager(fTimeSeriesModel, fLocalLevelModel, fSnpModel,
                                                 fAnomalyScoreMinThreshold, fChangeScoreZThreshold);
        }
    }

    /**
     * The same model bundle is returned by getModel for every series reference, so
     * setTimeSeriesModel affects all of them.
     */
    private final CompoundModel fModels;

    private final double fAnomalyScoreMinThreshold;
    private final double fChangeScoreZThreshold; // Change detection

    /**
     * Grows across every processed result; nothing in this class clears it.
     */
    private final DetectionResults fResults;

    /**
     * Null until updateCalculator creates one or processAnomalyResult stores one, so
     * getAnomalyScoreCalculator returns null before either call.
     */
    private AnomalyScoreCalculator fCalculator;
    /**
     * Null until updateChangeDetector creates one or processChangeResult stores one.
     */
    private LocalLevelChangeDetector fChangeDetector;

    // ==================================================================================
    // Builder chain
    // ==================================================================================

    private ClothoAnomalyStateManager(ITimeSeriesModel timeSeriesModel,
                                      LocalLevelKalmanFilterModel localLevelModel,
                                      StationaryNonParametricModel stationaryNonparametricModel,
                                      double anomalyThreshold,
                                      double changeThreshold) {

        fModels = new CompoundModel(timeSeriesModel, localLevelModel, stationaryNonparametricModel);

        fAnomalyScoreMinThreshold = anomalyThreshold;
        fChangeScoreZThreshold = changeThreshold;

        fResults = new DetectionResults();

        fCalculator = null;
        fChangeDetector = null;
    }

    // ==================================================================================
    // API for Anomaly updating
    // ==================================================================================

    @Override
    public boolean canRunAnomalyDetection(SeriesReference seriesRef) {
        return true;
    }

    @Override
    public CompoundModel getModel(SeriesReference seriesRef) {
        return fModels;
    }

    @Override
    public AnomalyScoreCalculator getAnomalyScoreCalculator(SeriesReference seriesRef) {
        return fCalculator;
    }

    @Override
    public AnomalyScoreCalculator updateCalculator(SeriesReference seriesRef, AnomalyScoreCalculator originalCalculator) {

        // A calculator is created only when the caller passes null. Otherwise the stored field is
        // returned, not the argument.
        if (originalCalculator == null) {
            fCalculator = new AnomalyScoreCalculator();
        }

        return fCalculator;
    }

    @Override
    public double getAnomalyScoreMinThreshold(SeriesReference seriesRef) {
        return fAnomalyScoreMinThreshold;
    }

    @Override
    public void processAnomalyResult(SeriesReference seriesRef, AnomalyUpdateResult anomalyResult, boolean calculatorOriginallyExisted) {

        AnomalyScoreCalculator calculator = anomalyResult.getCalculator();
        // Stored before the significance check so later calls see the calculator from this result
        // even when nothing is recorded.
        fCalculator = calculator;

        // The first result for a newly created calculator is always recorded as an initiation
        // update; after that, only significant results are recorded.
        boolean sendInitiationUpdate = !calculatorOriginallyExisted;
        if (sendInitiationUpdate || anomalyResult.isSignificant()) {

            AnomalyInfo info = anomalyResult.getInfo();
            fResults.anomalies.add(info);
        }
    }

    /**
     * Leaves the calculator and the recorded anomalies unchanged.
     */
    @Override
    public void resetAnomalyDetection(SeriesReference seriesRef, IDataValue triggeringDataValue, AnomalyScoreCalculator originalCalculator) {

        // No op in Clotho case.
    }

    // ==================================================================================
    // API for Change detection
    // ==================================================================================

    @Override
    public boolean canRunChangeDetection(SeriesReference seriesRef) {
        return true;
    }

    @Override
    public LocalLevelChangeDetector getLocalLevelChangeDetector(SeriesReference seriesRef) {
        return fChangeDetector;
    }

    @Override
    public LocalLevelChangeDetector updateChangeDetector(SeriesReference seriesRef, LocalLevelChangeDetector originalChangeDetector) {

        if (originalChangeDetector == null) {
            // New detectors get calm threshold 1.0 and trigger threshold 4.0 fixed here;
            // fChangeScoreZThreshold does not feed these settings.
            ChangeDetectorSettings newSettings = new ChangeDetectorSettings.Builder().setCalmThreshold(1.0).setTriggerThreshold(4.0).build();
            fChangeDetector = new LocalLevelChangeDetector(newSettings);
        }

        return fChangeDetector;
    }

    @Override
    public double getChangeScoreZThreshold(SeriesReference seriesRef) {
        return fChangeScoreZThreshold;
    }

    @Override
    public void processChangeResult(SeriesReference seriesRef, long timestamp, ChangeUpdateResult changeResult) {

        // Always replaces the stored detector, even when no change is reported, so the next
        // getLocalLevelChangeDetector returns the detector just used.
        fChangeDetector = changeResult.getChangeDetector();

        ChangeInfo changeInfo = changeResult.getInfo();
        if (changeInfo != null) {
            fResults.changes.add(changeInfo);
        }
    }

    @Override
    public void resetChangeDetection(SeriesReference seriesRef, IDataValue triggeringDataValue, LocalLevelChangeDetector originalChangeDetector) {

        // No op in Clotho case.
    }

    // ==================================================================================
    // Custom
    // ==================================================================================

    public void setTimeSeriesModel(ITimeSeriesModel model) {
        // Swaps the time series part of the shared CompoundModel in place, so every series
        // reference sees the new model.
        fModels.setTimeSeriesModel(model);
    }

    public DetectionResults getResults() {
        return fResults;
    }

    /**
     * The lists are public and mutable; callers read them directly after processing.
     */
    public static class DetectionResults {

        public List<AnomalyInfo> anomalies = new ArrayList<>();
        public List<ChangeInfo> changes = new ArrayList<>();

        @Override
        public String toString() {

            // For example, two anomalies and no changes give "2 anomalies: [..], " then a newline
            // and "0 changes: []", with each list's own toString output.
            return String.format("%d anomalies: %s, \n%d changes: %s",
                                 anomalies.size(), anomalies.toString(),
                                 changes.size(), changes.toString());
        }
    }
}
