/*
 * Fits a comparison model for one series by scoring its data under a local level Kalman filter and
 * under a linear trend model, keeping both log likelihoods. fit converts the data, parses the
 * encoded models from the fit params, runs the comparator on the times and values, and wraps its
 * two results together with the series. Failures never escape: they are counted, logged and turned
 * into a model holding NaN for both likelihoods.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.analytics.common.stats.DataConverter;
import com.draritra.clotho.itom.analytics.model.KalmanComparisonModel;
import com.draritra.clotho.itom.kalman.comparator.KalmanFitComparator;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.model.ModelFitter;
import com.draritra.clotho.transform.Fit;
import com.draritra.commons.stats.CodeWatch;
import com.draritra.commons.stats.Counter;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class KalmanComparisonFitter implements ModelFitter {

    public static final String FITTER_NAME = "kalman_comparison";
    private final Logger fLog = Logger.getLogger(KalmanComparisonFitter.class.getName());
    private final CodeWatch fFitterWatch = CodeWatch.get(KalmanComparisonFitter.class, "itomOiKalmanComparison");
    private final Counter fKalmanComparisonErrors = Counter.get(KalmanComparisonFitter.class, "itom.oi.comparison.errors");

    @Override
    public String getName() {
        return FITTER_NAME;
    }

    @Override
    public Model fit(Fit fit, Collection<? extends Data> data) {
        // Returning null means this fitter declines the fit, either because another fitter was
        // named or because specific model types were requested.
        if (!getName().equals(fit.getFitter()) || !fit.getModelTypes().isEmpty()) {
            return null;
        }
        // Declared outside the try so the catch block can tell whether conversion got as far as
        // finding the series.
        SeriesReference series = null;
        try (CodeWatch.Watch w = fFitterWatch.watch()) {
            DataConverter dataConverter = new DataConverter(data, false);
            series = dataConverter.getSeries();
            Map<String, ?> params = fit.getParams();
            KalmanComparisonFitterParamParser parser = new KalmanComparisonFitterParamParser(params, series);
            KalmanComparisonFitterSettings settings = parser.parseBatchedParams();
            KalmanFitComparator comparator = new KalmanFitComparator(settings.getLocalLevelKalmanFilterModel(),
                    settings.getLinearTrendModel(), settings.getChangeDetectorSettings());
            KalmanFitComparator.KalmanFitEvaluation evaluation = comparator.evaluateDataset(dataConverter.getTimes(), dataConverter.getValues());
            return new KalmanComparisonModel(evaluation.kalmanLL, evaluation.linearLL, series);
        } catch (Exception e) {
            fKalmanComparisonErrors.increment();
            if (series == null) {
                fLog.severe(() -> String.format("Fit %s failed at data conversion", fit.toString()));
                // A placeholder reference keeps the returned model and the log line non-null when
                // conversion failed.
                series = new SeriesReference("no:series");
            }
            // Copied into a local because series is reassigned above and so cannot be captured by
            // the lambda below.
            String seriesName = series.getSeriesId();
            fLog.severe(() -> String.format("Fit evaluation failed for series: %s, params: %s, with error: %s", seriesName, fit.getParams().toString(), e));
            return new KalmanComparisonModel(Double.NaN, Double.NaN, series);
        }
    }
}
