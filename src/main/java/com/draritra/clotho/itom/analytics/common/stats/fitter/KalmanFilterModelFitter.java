/*
 * Fits a Kalman filter model for one series. It first checks that the Fit names this fitter and
 * requests no model types, then picks settings by the version param and converts the data with or
 * without median variance. It then resolves the model type from the params and builds a local
 * level model. Each attempt is timed as a whole, and model building is timed on its own. Any
 * exception is counted, logged and turned into an ItomKalmanFilterModel wrapping a null model, so
 * once past the guard a caller gets a wrapper rather than an exception.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.analytics.common.stats.DataConverter;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.IKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ItomKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModelBuilder;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModelFitterSettings;
import com.draritra.clotho.itom.metric.common.model.ConfigSettingConstant;
import com.draritra.clotho.itom.metric.common.model.KalmanFilterModelType;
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
 * Fitter for the Kalman Filter time series model given a series of TimeSeriesDataPoint.
 * For every new series, provide the settings necessary to build the correct model.
 *
 * Parameters:
 * - fit: a com.draritra.clotho.transform.Fit object
 * - data: an input sequence of com.draritra.clotho.data.Data (generally TimeSeriesDataPoint)
 *
 * Fitter name: kalman_filter_model
 *
 * Model type: LOCAL_LEVEL
 *
 */
@ApplicationScoped
public class KalmanFilterModelFitter implements ModelFitter {

    /**
     * Matched against Fit.getFitter() in fit; a Fit naming any other fitter gets null back.
     */
    public static final String FITTER_NAME = "kalman_filter_model";

    /**
     * Times the whole fit, while the next watch times only buildModel; the counter is bumped once
     * per fit that reaches the catch.
     */
    private final CodeWatch fFitterWatch = CodeWatch.get(KalmanFilterModelFitter.class, "itomOiKalmanFilterModelFitter");
    private final CodeWatch fModelWatch = CodeWatch.get(KalmanFilterModelFitter.class, "itomOiKalmanFilterModel");
    private final Counter fModelLearnerErrors = Counter.get(KalmanFilterModelFitter.class, "itom.oi.kalman.filter.learner.errors");

    private final Logger fLog;

    public KalmanFilterModelFitter() {
        fLog = Logger.getLogger(KalmanFilterModelFitter.class.getName());
    }

    @Override
    public String getName() {
        return FITTER_NAME;
    }

    @Override
    public Model fit(Fit fit, Collection<? extends Data> data) {
        // Returns null, not a wrapper, when another fitter is named or any model type is
        // requested; only a Fit with an empty model type list is handled here.
        if (! (getName().equals(fit.getFitter()) && fit.getModelTypes().isEmpty())) {
            return null;
        }
        // Declared outside the try so the catch can tell how far the fit got: a null series means
        // the first element was never read, and a null type means the type lookup never succeeded.
        SeriesReference seriesReference = null;
        KalmanFilterModelType type = null;
        try (CodeWatch.Watch watch = fFitterWatch.watch()) {
            // get in data
            seriesReference = data.iterator().next().getSeries();
            Map<String, ?> params  = fit.getParams();

            // get settings
            LocalLevelKalmanFilterModelFitterSettings settings;
            // A missing or unrecognized .version value resolves to VERSION_0, so the parser branch
            // is the usual path.
            ConfigSettingConstant.KalmanFilterModelFitterVersion version = getVersion(params);
            switch (version) {
                case VERSION_0:
                    LocalLevelKalmanFilterParamParser parser = new LocalLevelKalmanFilterParamParser(params, seriesReference);
                    settings = parser.parseBatchedParams();
                    break;
                // Any other version skips param parsing and uses default settings.
                default:
                    settings = new LocalLevelKalmanFilterModelFitterSettings();
            }

            // the data conversion depends on the median variance setting
            DataConverter dataConverter;
            if (settings.useMedianVariance()) {
                dataConverter = new DataConverter(data);
            }
            else {
                dataConverter = new DataConverter(data, false);
            }

            // get model type and build model
            String typeName = (String) params.get("kalman_filter_model_type");
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // when the param is absent, and a non-String value already fails the cast above; all
            // of these land in the catch with type still null.
            type = KalmanFilterModelType.valueOf(typeName);
            IKalmanFilterModel model;
            try (CodeWatch.Watch modelWatch = fModelWatch.watch()) {
                model = buildModel(dataConverter, settings, type, fit, seriesReference);
            }
            // The model may be null here, for an unsupported type or when the builder rejects the
            // data; that case is wrapped like a success and does not bump the error counter.
            return new ItomKalmanFilterModel(model, seriesReference, null);
        } catch (Exception e) {
            // CAUTION: always increment, regardless of whether anything throws below
            fModelLearnerErrors.increment();

            // Empty data makes iterator().next() throw before the series is set, so a fixed
            // no:series reference is used for the log and for the returned wrapper.
            if (seriesReference == null) {
                fLog.severe(String.format("Fit %s failed at data conversion", fit.toString()));
                seriesReference = new SeriesReference("no:series");
            }
            // Also true when the failure came before the type lookup, so this message can follow
            // the data-conversion one.
            if (type == null) {
                fLog.severe(String.format("Fit %s failed at parsing model type", fit.toString()));
            }
            fLog.severe(String.format("Model building failed for series: %s, params: %s, with error: %s",
                    seriesReference.getSeriesId(), fit.getParams().toString(), e));

            IKalmanFilterModel model = null;
            return new ItomKalmanFilterModel(model, seriesReference, null);
        }
    }

    /**
     * Reads .version as an enum constant name; null, a non-String value or an unknown name each
     * give VERSION_0, the last two with a fine-level log.
     */
    private ConfigSettingConstant.KalmanFilterModelFitterVersion getVersion(Map<String, ?> params) {
        final Object version = params.get(".version");
        if (version == null) {
            return ConfigSettingConstant.KalmanFilterModelFitterVersion.VERSION_0;
        }

        try {
            final String versionNumber = (String)version;
            return ConfigSettingConstant.KalmanFilterModelFitterVersion.valueOf(versionNumber);
        } catch (IllegalArgumentException | ClassCastException ex) {
            fLog.fine(() -> String.format("Version value %s not recognized.", version));
            return ConfigSettingConstant.KalmanFilterModelFitterVersion.VERSION_0;
        }
    }

    private IKalmanFilterModel buildModel(DataConverter dataConverter, LocalLevelKalmanFilterModelFitterSettings settings,
                                          KalmanFilterModelType type, Fit fit, SeriesReference series) {
        IKalmanFilterModel model;
        // Only LOCAL_LEVEL is built; every other type yields null with a fine log, which fit wraps
        // without counting an error.
        if (type == KalmanFilterModelType.LOCAL_LEVEL) {
            LocalLevelKalmanFilterModelBuilder modelBuilder = new LocalLevelKalmanFilterModelBuilder(settings);
            // The builder may return null when the times and values fail its criteria; that is
            // logged at finest and not treated as an error.
            model = modelBuilder.buildModel(dataConverter.getTimes(), dataConverter.getValues());
            if (model == null) {
                fLog.finest(() -> String.format("Local level model for series %s does not meet criteria to be built", series));
            }
        } else {
            fLog.fine(() -> String.format("Model type %s not recognized for fit %s", type, fit.toString()));
            model = null;
        }
        return model;
    }
}
