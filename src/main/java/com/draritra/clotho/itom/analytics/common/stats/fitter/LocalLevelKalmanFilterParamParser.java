/*
 * Turns the fitter params into local level Kalman filter settings for one series. That series' own
 * parameters are stored as one serialized map under its series key, which is fetched and then read
 * key by key. A null or empty param map, or no usable entry for the series, gives default
 * settings. The parse is timed and its errors counted under the names handed to the superclass.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModelFitterSettings;
import com.draritra.clotho.itom.analytics.util.ItomClothoUtil;
import com.draritra.clotho.itom.metric.common.model.AnomalyConstants;
import com.draritra.commons.stats.CodeWatch;

import java.util.Map;

/**
 * Parser for parameters of {@link KalmanFilterModelFitter}.
 */
public class LocalLevelKalmanFilterParamParser extends BatchedParamParser<LocalLevelKalmanFilterModelFitterSettings> {

    /**
     * Passed to the superclass constructor as the name of the parse timer and of the error
     * counter.
     */
    private static final String WATCH_NAME = "localLevelKalmanFilterParamParserV0";
    private static final String COUNTER_NAME = "local.level.kalman.filter.parserV0.errors";

    public LocalLevelKalmanFilterParamParser(Map<String, ?> params, SeriesReference seriesReference) {
        super(params, seriesReference, LocalLevelKalmanFilterParamParser.class, WATCH_NAME, COUNTER_NAME);
    }

    @Override
    public LocalLevelKalmanFilterModelFitterSettings parseBatchedParams() {
        // Checked before the watch starts, so a null or empty param map returns defaults without
        // being timed.
        if(fParams == null || fParams.isEmpty()) {
            return new LocalLevelKalmanFilterModelFitterSettings();
        }

        try (CodeWatch.Watch w = getWatch()) {
            // ItomClothoUtil.toSeriesKey turns the series reference into the lookup key; only
            // params stored under that key are read, and entries for other series are ignored.
            final Map<String, String> seriesParams = getAsMap(ItomClothoUtil.toSeriesKey(fSeriesReference));
            // Null means no usable entry for this series, which gives the same defaults as an
            // empty param map.
            if (seriesParams == null) {
                return new LocalLevelKalmanFilterModelFitterSettings();
            } else {
                // Each read passes its fallback as the third argument; both noise variances share
                // the default 4.605170185988092, and the gain and alpha share 0.25.
                final double logObsNoiseVariance = getAsDouble(seriesParams,
                        "log_observation_noise_variance",
                        4.605170185988092);
                final double logStateNoiseVariance = getAsDouble(seriesParams,
                        "log_state_noise_variance",
                        4.605170185988092);
                final int expectedObservationInterval = getAsInteger(seriesParams,
                        "observation_interval_seconds",
                        AnomalyConstants.OBSERVATION_INTERVAL_SECONDS_DEFAULT);
                final int changeTimescaleSeconds = getAsInteger(seriesParams,
                        "change_detection_timescale_seconds",
                        AnomalyConstants.CHANGE_DETECTION_TIMESCALE_SEC_DEFAULT);
                final double maxKalmanGain = getAsDouble(seriesParams,
                        "change_detection_max_kalman_gain",
                        0.25);
                // Back in KalmanFilterModelFitter.fit, this decides whether DataConverter is built
                // with its one-argument constructor or with false.
                final boolean useMedianVariance = getAsBoolean(seriesParams,
                        "use_median_variance",
                        false);
                final int windowSizeInMinutes = getAsInteger(seriesParams,
                        "window_size_in_minutes",
                        30);
                final double maxWeightAlpha = getAsDouble(seriesParams,
                        "max_weight_alpha",
                        0.25);

                // All eight values are set on the builder every time, so a key missing from the
                // series map gets the default given here rather than the builder's own.
                return new LocalLevelKalmanFilterModelFitterSettings.Builder()
                    .setObsNoiseVariance(logObsNoiseVariance).setStateNoiseVariance(logStateNoiseVariance)
                    .setExpectedObservationIntervalSec(expectedObservationInterval).setChangeTimescaleSec(changeTimescaleSeconds)
                    .setMaxKalmanGain(maxKalmanGain).setUseMedianVariance(useMedianVariance)
                    .setWindowSizeMinutes(windowSizeInMinutes).setMaxWeightAlpha(maxWeightAlpha).build();
            }
        }
    }
}
