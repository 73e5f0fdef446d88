/*
 * Builds fitter settings for one series from layered string maps held in the batched parameters.
 * parseBatchedParams reads a globals map. When the series map names a metric class, it then reads
 * that class's map, and finally the series map itself. Each of these goes to parseAndSet on one
 * shared builder, so a later layer writes its values after the earlier ones. parseAndSet pulls
 * each known key through the inherited typed getters, and getAsModelBoundsSpec groups the bounds
 * keys into a single spec object whose build failures are counted and logged rather than thrown.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelBoundsSpec;
import com.draritra.clotho.itom.analytics.util.ItomClothoUtil;
import com.draritra.commons.stats.CodeWatch;

import java.util.Map;

public class ItomParamParserV1 extends BatchedParamParser<ItomFitterSettings> {

    private static final String WATCH_NAME = "itomOiParamParserV1";
    private static final String COUNTER_NAME = "itom.oi.parserV1.errors";

    public ItomParamParserV1(Map<String, ?> params, SeriesReference seriesReference) {
        super(params, seriesReference, ItomParamParserV1.class, WATCH_NAME, COUNTER_NAME);
    }

    @Override
    public ItomFitterSettings parseBatchedParams() {
        // With no parameters at all, the defaults of an empty builder come back and the watch is
        // never started.
        if (fParams == null || fParams.isEmpty()) {
            return new ItomFitterSettings.Builder().build();
        }
        ItomFitterSettings.Builder builder = new ItomFitterSettings.Builder();
        // The watch is closed by try-with-resources, so timing stops even if a getter throws.
        try (CodeWatch.Watch w = getWatch()) {
            Map<String, String> globalParams = getAsMap(".globals");
            parseAndSet(builder, globalParams);

            // Metric class settings override globals, series settings override both
            Map<String, String> seriesParams = getAsMap(ItomClothoUtil.toSeriesKey(fSeriesReference));
            // When the series has no map of its own, the metric class is never looked up and only
            // the globals apply. The class key comes solely from the series map's ".metric_class"
            // entry.
            if (seriesParams != null) {
                String metricClassSysId = seriesParams.get(".metric_class");
                if (metricClassSysId != null) {
                    Map<String, String> classParams = getAsMap(ItomClothoUtil.toMetricClassKey(metricClassSysId));
                    if (classParams != null) {
                        parseAndSet(builder, classParams);
                    }
                }

                // Applied last so per-series values are set after both the globals and the metric
                // class layer.
                parseAndSet(builder, seriesParams);
            }
        }
        return builder.build();
    }

    /**
     * Each setter receives whatever the getter returns for its key, including keys absent from
     * this layer. The same builder passed in is returned. A null or empty map skips every setter.
     */
    private ItomFitterSettings.Builder parseAndSet(ItomFitterSettings.Builder builder, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return builder;
        }
        builder.setExpectedObservationInterval(getAsInteger(params, "observation_interval_seconds"));
        builder.setControlFactor(getAsDouble(params, "control_factor"));
        builder.setCentralPercentage(getAsDouble(params, "robust_central_percentage"));
        // The spec is built only from this layer's keys, so bound values from an earlier layer are
        // not combined into it.
        builder.setModelBoundsSpec(getAsModelBoundsSpec(params));
        builder.setWeeklyVsDailyLogLikelihoodThreshold(
                getAsInteger(params, "weekly_vs_daily_log_likelihood_threshold"));
        builder.setDailyVsNoisyLoglikelihoodThreshold(
                getAsInteger(params, "daily_vs_noisy_log_likelihood_threshold"));
        builder.setWeeklyVsNoisyLogLikelihoodThreshold(
                getAsInteger(params, "weekly_vs_noisy_log_likelihood_treshold"));
        builder.setTrendyVsNoisyLogLikelihoodThreshold(
                getAsInteger(params, "trendy_vs_noisy_log_likelihood_threshold"));
        builder.setSeasonalLoessWidthInHours(
                getAsInteger(params, "seasonal_loess_width_in_hours"));
        builder.setRobustness(getAsBoolean(params, "robustness"));
        builder.setCorruptDataCountThreshold(
                getAsInteger(params, "corrupt_data_count_threshold"));
        builder.setMultinomialCountThreshold(
                getAsInteger(params, "multinomial_count_threshold"));
        builder.setWeeklyModelMinDays(getAsInteger(params, "weekly_model_min_days"));
        builder.setDailyModelMinDays(getAsInteger(params, "daily_model_min_days"));
        builder.setSparseGapFractionThreshold(getAsDouble(params, "sparse_gap_fraction_threshold"));
        builder.setTinyVariabilityThreshold(getAsDouble(params, "tiny_variability_threshold"));
        builder.setLowVariabilityThreshold(getAsDouble(params, "low_variability_threshold"));
        builder.setMidFreqPowerThreshold(getAsDouble(params, "mid_freq_power_threshold"));
        builder.setLowFreqPowerThreshold(getAsDouble(params, "low_freq_power_threshold"));
        builder.setLinearAccumulatorThreshold(getAsDouble(params, "linear_accumulator_threshold"));
        builder.setNonZeroDiffThreshold(getAsDouble(params, "non_zero_diff_threshold"));
        builder.setWeeklyPeakHiLimit(getAsDouble(params, "weekly_peak_hi_limit"));
        builder.setWeeklyPeakLoLimit(getAsDouble(params, "weekly_peak_lo_limit"));
        return builder;
    }

    private String getAsString(Map<String, String> paramMap, String key) {
        return paramMap.get(key);
    }

    /**
     * Returns null when the layer lacks "metric_class_type", so a layer with bound values but no
     * type yields no spec. The lower bound fills the first slot of the lower range and the upper
     * bound fills the second slot of the upper range, leaving the other slots null.
     */
    private ModelBoundsSpec getAsModelBoundsSpec(Map<String, String> paramMap) {
        if (!paramMap.containsKey("metric_class_type")) {
            return null;
        }
        final String boundsType = getAsString(paramMap, "metric_class_type");
        final Double lowerBound = getAsDouble(paramMap, "metric_lower_bound");
        final Double upperBound = getAsDouble(paramMap, "metric_upper_bound");
        final Double upperWidthOverride = getAsDouble(paramMap, "upper_width_override");
        final Double lowerWidthOverride = getAsDouble(paramMap, "lower_width_override");

        // Any exception the spec builder throws is caught here, counted in the parse error counter
        // and logged at config level, and the layer then contributes no spec.
        try {
            return new ModelBoundsSpec.Builder()
                    .setType(boundsType)
                    .setLowerBoundRange(new ModelBoundsSpec.BoundRange(lowerBound, null))
                    .setUpperBoundRange(new ModelBoundsSpec.BoundRange(null, upperBound))
                    .setLowerWidthOverride(lowerWidthOverride)
                    .setUpperWidthOverride(upperWidthOverride)
                    .build();
        } catch (Exception e) {
            fParseErrors.increment();
            fLog.config(() -> String.format("Model bounds spec settings are invalid for type %s", boundsType));
            return null;
        }
    }
}
