/*
 * Turns batched fit parameters into the two models the comparison fitter needs. Only the current
 * series' map is read, and each entry in it is dispatched by name. The value is Base64-decoded and
 * deserialized into either the local level Kalman model or the linear trend model. Unknown names
 * and undeserializable models are counted as parse errors and logged, and a missing model only
 * surfaces when the settings builder refuses to build.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.IKalmanFilterModelSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModelSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LinearTrendTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.util.ItomClothoUtil;
import com.draritra.commons.stats.CodeWatch;

import java.util.Base64;
import java.util.Map;

public class KalmanComparisonFitterParamParser extends BatchedParamParser<KalmanComparisonFitterSettings> {

    private static final String WATCH_NAME = "itomOiKalmanComparisonParser";
    private static final String COUNTER_NAME = "itom.oi.kalman.comparison.parser.errors";
    private static Base64.Decoder fDecoder = Base64.getDecoder();
    KalmanComparisonFitterParamParser(Map<String, ?> params, SeriesReference seriesReference, Class<?> clazz, String watchName, String cntrName){
        super(params, seriesReference, clazz, watchName, cntrName);
    }

    public KalmanComparisonFitterParamParser(Map<String, ?> params, SeriesReference seriesReference) {
        super(params, seriesReference, KalmanComparisonFitterParamParser.class, WATCH_NAME, COUNTER_NAME);
    }

    @Override
    public KalmanComparisonFitterSettings parseBatchedParams() {
        // Empty parameters are an error rather than a default, since with no models there is
        // nothing to compare. The error counter is bumped before throwing.
        if (fParams == null || fParams.isEmpty()) {
            fParseErrors.increment();
            throw new IllegalArgumentException(String.format("Cannot run kalman fit comparison when no models given for series: %s", fSeriesReference));
        }
        KalmanComparisonFitterSettings.Builder builder = new KalmanComparisonFitterSettings.Builder();
        try (CodeWatch.Watch w = getWatch()) {
            Map<String, String> seriesParams = getAsMap(ItomClothoUtil.toSeriesKey(fSeriesReference));
            // A missing series map throws inside the try, so the watch is still closed. This path
            // does not bump the error counter.
            if (seriesParams == null) {
                throw new IllegalArgumentException(String.format("Cannot run kalman fit comparison when no models given for series: %s", fSeriesReference));
            }
            parseSettings(builder, seriesParams);
        }
        // build throws if either model is absent, including when its entry failed to deserialize.
        return builder.build();
    }

    private KalmanComparisonFitterSettings.Builder  parseSettings(KalmanComparisonFitterSettings.Builder builder, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return builder;
        }
        // An unknown name or a failed deserialization does not stop the remaining entries from
        // being handled.
        params.entrySet().forEach( entry -> {
            String settingName = entry.getKey();
            String settingValue = entry.getValue();
            parseAndSet(builder, settingName, settingValue);
        });
        return builder;
    }


    private void parseAndSet(KalmanComparisonFitterSettings.Builder builder, String settingName, String settingValue) {
        // Model settings arrive as Base64 encoded serialized models
        switch(settingName) {
            case "comparison_local_level_kalman_model":
                // Base64.Decoder.decode throws IllegalArgumentException on input that is not valid
                // Base64. That exception is not caught here and ends the whole parse.
                byte[] decodedKalman = fDecoder.decode(settingValue);
                builder.setLocalLevelModel(getLocalLevelModel(settingName, decodedKalman));
                break;
            case "comparison_time_series_trendy_model":
                byte[] decodedTS = fDecoder.decode(settingValue);
                builder.setLinearTrendModel(getLinearTrendModel(settingName, decodedTS));
                break;
            default:
                fParseErrors.increment();
                fLog.config(() -> String.format("Could not recognize setting %s, with value %s", settingName, settingValue));
                break;
        }
    }

    /**
     * A deserialization failure, or a model of another type making the cast throw
     * ClassCastException inside the try, is counted and becomes null, which the settings builder
     * then ignores.
     */
    private LocalLevelKalmanFilterModel getLocalLevelModel(String settingName, byte[] decoded) {
        try {
            return (LocalLevelKalmanFilterModel) IKalmanFilterModelSerializer.deserialize(decoded);
        } catch (Exception e) {
            fParseErrors.increment();
            fLog.config(() -> String.format("Could not interpret custom value for param %s, for series %s: %s", settingName, fSeriesReference.getSeriesId(), e));
            return null;
        }
    }

    /**
     * Same handling as the local level case, using the time series model serializer.
     */
    private LinearTrendTimeSeries getLinearTrendModel(String settingName, byte[] decoded) {
        try {
            return (LinearTrendTimeSeries) ITimeSeriesModelSerializer.deserialize(decoded);
        } catch (Exception e) {
            fParseErrors.increment();
            fLog.config(() -> String.format("Could not interpret custom value for param %s, for series %s: %s", settingName, fSeriesReference.getSeriesId(), e));
            return null;
        }
    }
}
