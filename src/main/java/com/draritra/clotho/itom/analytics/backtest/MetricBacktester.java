/*
 * Replays history one day at a time to see which bounds and anomalies a model would have produced.
 * The BacktestDataConverter iterator yields, for each day, resampled training data and that day's
 * raw points. A model is fitted to the training data and set on the anomaly state manager shared
 * with the detector. calculateBounds then records an upper and lower bound for each raw timestamp,
 * and the detector processes the raw points. Optional local-level Kalman bounds are computed once,
 * before the loop, over the full raw history. The bound maps and model list only grow and are
 * never cleared, so each instance is meant for a single backtest call.
 */
package com.draritra.clotho.itom.analytics.backtest;

import com.google.common.primitives.Floats;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.itom.analytics.common.stats.BacktestDataConverter;
import com.draritra.clotho.itom.analytics.common.stats.DataConverter;
import com.draritra.clotho.itom.analytics.common.stats.fitter.BacktestFitterSettings;
import com.draritra.clotho.itom.analytics.common.stats.fitter.ItomFitterSettings;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.CompoundModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ItomModelingResults;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.MetricBounds;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesModelFactory;
import com.draritra.clotho.itom.kalman.KalmanFilterBoundsCalculator;
import com.draritra.clotho.itom.metric.ClothoAnomalyStateManager;
import com.draritra.clotho.itom.metric.common.TimeSeries;
import com.draritra.clotho.itom.metric.processor.AnomalyInfo;
import com.draritra.clotho.itom.metric.processor.ClothoAnomalyDetector;
import com.draritra.clotho.itom.metric.processor.DetectionEvaluator;
import com.draritra.commons.stats.Counter;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class MetricBacktester {

    private final SeriesReference fSeries;
    private final BacktestFitterSettings fBacktestSettings;

    /**
     * Set only when the settings carry a local-level model. While it is null, calculateBounds
     * always takes the time-series-model branch.
     */
    private MetricBounds fLocalLevelBounds;
    /**
     * Keyed by raw timestamp and ordered by the TreeMap, so toMetricBounds produces time-sorted
     * arrays. Each calculateBounds call writes the same keys to both maps, which keeps their sizes
     * equal.
     */
    private final SortedMap<Long, Float> fUpperBounds;
    private final SortedMap<Long, Float> fLowerBounds;
    /**
     * Gets one entry for each day that produced training data. An entry is null when model fitting
     * failed. getModelsUsed returns this list itself, not a copy.
     */
    private final List<String> fModelsUsed;

    private final ClothoAnomalyStateManager fAnomalyStateManager;
    private final ClothoAnomalyDetector fAnomalyDetector;

    /**
     * Counts fitting failures caught in buildTimeSeriesModel.
     */
    private final Counter fBacktestModelErrors = Counter.get(MetricBacktester.class, "itom.oi.backtest.model.errors");

    public MetricBacktester(SeriesReference series, BacktestFitterSettings backtestSettings) {
        fSeries = series;
        fUpperBounds = new TreeMap<>();
        fLowerBounds = new TreeMap<>();
        fModelsUsed = new ArrayList<>();
        fBacktestSettings = backtestSettings;
        // The same manager instance is passed to the detector below. A model set on it in the loop
        // therefore affects both calculateBounds and processData.
        fAnomalyStateManager = new ClothoAnomalyStateManager.Builder().setLocalLevelModel(backtestSettings.getLocalLevelKalmanFilterModel()).build();
        fAnomalyDetector = new ClothoAnomalyDetector(series, fAnomalyStateManager);
    }

    /**
     * Replays the backtest data day by day, building a model for each day and collecting
     * bounds and anomaly scores. Returns null if no bounds were produced.
     */
    public BacktestResults backtest(BacktestDataConverter backtestData) {

        ItomFitterSettings timeSeriesSettings = fBacktestSettings.getItomFitterSettings();
        int period = backtestData.getPeriod();
        // Must run before iterator(), because the iterator fixes its first day from these values
        // when it is constructed.
        backtestData.initialize(fBacktestSettings.getBacktestDays(), fBacktestSettings.getModelLearnerDays(), fBacktestSettings.getCurrentTime());

        LocalLevelKalmanFilterModel localLevelModel = fBacktestSettings.getLocalLevelKalmanFilterModel();
        if (localLevelModel != null) {
            // Computed once over the whole raw history and reused for every replayed day, looked
            // up by timestamp.
            getBoundsFromLocalLevelModel(localLevelModel, timeSeriesSettings, backtestData);
        }

        BacktestDataConverter.BacktestIterator itr = backtestData.iterator();
        while (itr.hasNext()) {
            BacktestDataConverter.BacktestData backData = itr.next();
            // A null marks a day skipped for too little training data, so no model, bounds or
            // detection are recorded for it.
            if (backData == null) {
                continue;
            }

            // May be null if fitting threw. The null is still set on the manager, and the fallback
            // branch of calculateBounds then writes NaN bounds for that day.
            ITimeSeriesModel timeSeries = buildTimeSeriesModel(backData.getResampled(), period, timeSeriesSettings);
            fAnomalyStateManager.setTimeSeriesModel(timeSeries);
            TimeSeries replayData = backData.getRaw();
            calculateBounds(replayData);
            fAnomalyDetector.processData(replayData);
        }

        // Empty when no day yielded data, or every yielded day had no raw points.
        if (fUpperBounds.isEmpty()) {
            return null;
        }

        MetricBounds combinedBounds = toMetricBounds(fUpperBounds, fLowerBounds);
        ClothoAnomalyStateManager.DetectionResults detectionResults = fAnomalyStateManager.getResults();
        SortedMap<Long, Float> anomalyScores = mapAnomalyValues(detectionResults.anomalies);

        return new BacktestResults(combinedBounds, new TreeMap<>(anomalyScores), fModelsUsed, detectionResults.changes);
    }

    public List<String> getModelsUsed() {
        return fModelsUsed;
    }

    /**
     * trainingIntervalSec is the resampled period. Any exception from fitting is counted and
     * turned into a null model rather than aborting the backtest.
     */
    private ITimeSeriesModel buildTimeSeriesModel(TimeSeries trainingData, int trainingIntervalSec, ItomFitterSettings settings) {

        TimeSeriesModelFactory modelFactory = new TimeSeriesModelFactory(trainingIntervalSec, settings);
        try {
            ItomModelingResults results = modelFactory.buildModel(
                    fSeries.getSubject(),
                    fSeries.getDimensionName(),
                    null,
                    trainingData.getTimes(),
                    trainingData.getValues(),
                    settings.getModelBoundsSpec());

            return results.getModel();

        } catch (Exception e) {
            fBacktestModelErrors.increment();
            return null;
        }
    }

    private void getBoundsFromLocalLevelModel(LocalLevelKalmanFilterModel localLevelModel, ItomFitterSettings timeSeriesSettings, BacktestDataConverter backtestData) {

        // The full raw dataset keeps NaN points, and getTrimmedData drops the leading ones, so the
        // Kalman bounds start at the first real value.
        DataConverter fullRawDataset = backtestData.getFullRawDataset();
        TimeSeries rawData = fullRawDataset.getTrimmedData();
        fLocalLevelBounds = KalmanFilterBoundsCalculator.calculateBounds(
                localLevelModel,
                timeSeriesSettings.getControlFactor(),
                rawData.getTimes(),
                rawData.getValues());
    }

    //fills in the upper and lower bounds for the given array of times
    private void calculateBounds(TimeSeries rawData) {

        CompoundModel compound = fAnomalyStateManager.getModel(fSeries);
        ITimeSeriesModel timeSeries = compound.getTimeSeriesModel();
        LocalLevelKalmanFilterModel localLevel = compound.getLocalLevelKalmanFilterModel();

        // Local-level bounds are used only when DetectionEvaluator selects change detection for
        // this compound model and the bounds were precomputed. Otherwise the time-series model's
        // control bounds are used.
        if (DetectionEvaluator.shouldRunChangeDetection(localLevel, timeSeries) && fLocalLevelBounds != null) {

            fModelsUsed.add(localLevel.getModelClass());
            long[] timesToCalculate = rawData.getTimes();
            float[] localLevelUpper = fLocalLevelBounds.getUpperBounds();
            float[] localLevelLower = fLocalLevelBounds.getLowerBounds();
            for (long timeToCalculate : timesToCalculate) {
                int localLevelBoundsIndex = fLocalLevelBounds.getIndex(timeToCalculate);
                // A timestamp that maps outside the precomputed arrays gets NaN bounds instead of
                // failing.
                if (localLevelBoundsIndex < 0 || localLevelBoundsIndex >= localLevelUpper.length) {
                    fUpperBounds.put(timeToCalculate, Float.NaN);
                    fLowerBounds.put(timeToCalculate, Float.NaN);
                } else {
                    fUpperBounds.put(timeToCalculate, localLevelUpper[localLevelBoundsIndex]);
                    fLowerBounds.put(timeToCalculate, localLevelLower[localLevelBoundsIndex]);
                }
            }
        } else {
            fModelsUsed.add(timeSeries == null ? null : timeSeries.getModelClass());
            long[] timesToCalculate = rawData.getTimes();
            for (long timeToCalculate : timesToCalculate) {
                // Bounds exist only between the model's origin and horizon, both inclusive. For
                // example, with horizon 5000, a raw point at 5000 gets bounds but one at 5001 gets
                // NaN.
                if (timeSeries == null || timeToCalculate < timeSeries.getOriginTime() || timeToCalculate > timeSeries.getHorizonTime()) {
                    fUpperBounds.put(timeToCalculate, Float.NaN);
                    fLowerBounds.put(timeToCalculate, Float.NaN);
                } else {
                    // Double control bounds are narrowed to float to match the result maps.
                    fUpperBounds.put(timeToCalculate, (float) timeSeries.getUpperControlBound(timeToCalculate));
                    fLowerBounds.put(timeToCalculate, (float) timeSeries.getLowerControlBound(timeToCalculate));
                }
            }
        }
    }

    private SortedMap<Long, Float> mapAnomalyValues(List<AnomalyInfo> anomalies) {
        SortedMap<Long, Float> anomalyScores = new TreeMap<>();
        // If two anomalies share a time, the later one in the list overwrites the earlier score.
        anomalies.stream().forEach(anomaly -> anomalyScores.put(anomaly.getAnomalyTime(), (float) anomaly.getAnomalyScore()));
        return anomalyScores;
    }

    /**
     * The arrays hold one value per key in ascending time, and only the first and last keys are
     * kept. For keys 1000, 2000 and 5000, the arrays have length 3 with start 1000 and end 5000.
     * The caller guarantees the maps are non-empty, since firstKey would throw otherwise.
     */
    private static MetricBounds toMetricBounds(SortedMap<Long, Float> upperBounds, SortedMap<Long, Float> lowerBounds) {
        if (upperBounds.size() != lowerBounds.size()) {
            throw new IllegalArgumentException("Upper and lower bounds are of different sizes");
        }
        long startTime = upperBounds.firstKey();
        long endTime = upperBounds.lastKey();
        float[] upper = Floats.toArray(upperBounds.values());
        float[] lower = Floats.toArray(lowerBounds.values());

        return new MetricBounds(upper, lower, startTime, endTime);
    }
}
