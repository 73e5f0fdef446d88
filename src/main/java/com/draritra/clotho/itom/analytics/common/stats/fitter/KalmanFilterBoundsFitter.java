/*
 * Computes Kalman filter bounds for one series from a model and a control factor passed in the fit
 * params. fit converts the data, parses the params into settings, and passes the trimmed times and
 * values to the bounds calculator. The calculation runs inside a separate timing watch nested in
 * the overall one. On any exception it counts the error, logs which stage failed, and returns a
 * bounds model with null bounds rather than throwing.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.analytics.common.stats.DataConverter;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.KalmanFilterBoundsModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.MetricBounds;
import com.draritra.clotho.itom.kalman.KalmanFilterBoundsCalculator;
import com.draritra.clotho.itom.metric.common.TimeSeries;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.model.ModelFitter;
import com.draritra.clotho.transform.Fit;
import com.draritra.commons.stats.CodeWatch;
import com.draritra.commons.stats.Counter;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;

/**
 * Model fitter for local level Kalman filter bounds given a previously
 * estimated local level Kalman filter, a control factor and observational data.
 */
@ApplicationScoped
public class KalmanFilterBoundsFitter implements ModelFitter {

    public static final String FITTER_NAME = "kalmanFilterBounds";
    private final CodeWatch fFitterWatch = CodeWatch.get(KalmanFilterBoundsFitter.class, "itomOiKalmanFilterBoundsCalculator");
    private final CodeWatch fBoundsWatch = CodeWatch.get(KalmanFilterBoundsFitter.class, "itomOiKalmanFilterBounds");
    private final Counter fBoundsCalculatorErrors = Counter.get(KalmanFilterBoundsFitter.class, "itom.oi.kalman.filter.bounds.calculator.errors");
    private final Logger fLog = Logger.getLogger(KalmanFilterBoundsFitter.class.getName());

    @Override
    public String getName() {
        return FITTER_NAME;
    }

    @Override
    public Model fit(Fit fit, Collection<? extends Data> data) {
        // Only the fitter name is checked, so unlike the comparison fitter, requested model types
        // do not make it decline.
        if (!getName().equals(fit.getFitter())) {
            return null;
        }
        // Both stay null until their step succeeds, which lets the catch block name the stage that
        // failed. A null series means conversion failed, null settings means parsing failed, and
        // otherwise the calculation itself failed.
        SeriesReference seriesReference = null;
        KalmanFilterBoundsFitterSettings settings = null;
        try (CodeWatch.Watch fitterWatch = fFitterWatch.watch()){
            DataConverter dataConverter = new DataConverter(data, false);
            seriesReference = dataConverter.getSeries();
            Map<String, ?> params = fit.getParams();
            KalmanFilterBoundsParamParser parser = new KalmanFilterBoundsParamParser(params);
            settings = parser.parseParams();
            final MetricBounds bounds;
            // The inner watch times only the bounds calculation, apart from the conversion and
            // parsing covered by the outer one.
            try (CodeWatch.Watch w = fBoundsWatch.watch()) {
                bounds = calculateBounds(settings, dataConverter);
            }
            return new KalmanFilterBoundsModel(bounds, seriesReference);
        } catch (Exception ex) {
            fBoundsCalculatorErrors.increment();
            if (seriesReference == null) {
                fLog.severe(String.format("Fit %s failed at data conversion", fit.toString()));
                seriesReference = new SeriesReference("no:series");
            }else if (settings == null) {
                fLog.severe(String.format("Fit %s failed at parsing parameters", fit.toString()));
            }
            fLog.severe(String.format("Kalman filter bounds Calculation failed for series: %s, params: %s, with error: %s", 
                seriesReference.getSeriesId(), fit.getParams().toString(), ex));
            // The cast selects the constructor taking MetricBounds for the null argument.
            return new KalmanFilterBoundsModel((MetricBounds)null, seriesReference);
        }
    }

    /**
     * Reads the trimmed series from the converter rather than the untrimmed times and values. The
     * model and control factor go to the calculator unchanged.
     */
    private MetricBounds calculateBounds(KalmanFilterBoundsFitterSettings settings, DataConverter dataConverter) {
        LocalLevelKalmanFilterModel model = settings.getLocalLevelKalmanFilterModel();
        double controlFactor = settings.getControlFactor();
        TimeSeries data = dataConverter.getTrimmedData();
        long[] times = data.getTimes();
        double[] values = data.getValues();
        return KalmanFilterBoundsCalculator.calculateBounds(model, controlFactor, times, values);
    }
}
