/*
 * Turns a fit's parameter map into BacktestFitterSettings for one series. It uses inherited
 * ParamParser lookups with defaults, passes the nested time series block to ItomParamParserV1, and
 * decodes only this series' entry in the Kalman filter block. The series reference is required
 * because both nested blocks are resolved per series.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.util.ItomClothoUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Parse backtest params from the {@link Fit} params. 
 */
public class BacktestParamParser extends ParamParser{

    private final SeriesReference fSeriesReference;

    private final static String COUNTER_NAME = "backtest.param.parser.errors";

    public BacktestParamParser(Map<String, ?> params, SeriesReference seriesReference) {
        super(params, BacktestParamParser.class, BacktestParamParser.COUNTER_NAME);
        if (seriesReference == null) {
            throw new IllegalArgumentException("Null series for backtesting");
        }
        fSeriesReference = seriesReference;
    }

    /**
     * Extract the fitter params from the parameter block. 
     */
    public BacktestFitterSettings parseParams() {
        // With no params at all, every setting takes its default, including a clock-based current
        // time.
        if (fParams == null) {
            return new BacktestFitterSettings();
        }

        Long currentTime = getAsLong("current_time");
        if (currentTime == null) {
            currentTime = System.currentTimeMillis();
        }
        // Both a supplied time and a clock time go through the same alignment, so the settings
        // always hold a time on a 10-minute boundary.
        currentTime = alignToResampled(currentTime);

		int modelLearnerDays = getAsInteger("metric_learner.data.period.days", 32);

		int backtestDays = getAsInteger("backtest_days", 7);

		Map<String, String> itomParams = getAsMap("time_series_model_params");

		ItomParamParserV1 itomParamParser = new ItomParamParserV1(itomParams, fSeriesReference);
		ItomFitterSettings itomFitterSettings = itomParamParser.parseBatchedParams();

		LocalLevelKalmanFilterModel localLevelModel = getLocalLevel();	
		
        return new BacktestFitterSettings(currentTime, modelLearnerDays, backtestDays, 
			itomFitterSettings, localLevelModel);
    }

	
	private LocalLevelKalmanFilterModel getLocalLevel() {
		Map<String, String> kalmanFilterParams = getAsMap("kalman_filter_model_params");
		if (kalmanFilterParams == null) {
			return null;
		}

		// The Kalman block maps series keys to encoded models. A missing block or a missing entry
		// for this series yields null rather than an error.
		String content = kalmanFilterParams.get(ItomClothoUtil.toSeriesKey(fSeriesReference));

		if (content == null) {
			return null;
		}
		return decodeLocalLevel(content);
	}

	/* Rounds the time to the nearest 10-minute boundary. */
	static long alignToResampled(long time) {
		// Example: 1,000,000 ms divided by 600,000 ms is about 1.67, which rounds to 2, giving
		// 1,200,000 ms.
		return Math.round((double) time/TimeUnit.MINUTES.toMillis(10)) * TimeUnit.MINUTES.toMillis(10);
	} 
}
