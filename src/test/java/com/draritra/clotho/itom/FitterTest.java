/*
 * Checks the itom model fitters end to end through the shared `fit` helper. Each test makes seeded
 * synthetic series with `noisy`, wraps them as `DiscreteData` for `SERIES` with `data`, and sends
 * them to a `ModelFitter` in a `Fit` request that names the model and carries string-keyed
 * parameters. The returned `Model` is cast to the expected type and checked for labels, for bounds
 * that straddle `MEAN`, and for timestamps. A Kalman model from `kalman` is Base64-encoded and
 * passed as a parameter to the bounds and comparison fitters. Bad inputs are checked for the
 * label, null bounds or null model that the fitters return for them.
 */
package com.draritra.clotho.itom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DiscreteData;
import com.draritra.clotho.itom.analytics.backtest.BacktestModel;
import com.draritra.clotho.itom.analytics.backtest.BacktestResults;
import com.draritra.clotho.itom.analytics.common.stats.fitter.BacktestFitter;
import com.draritra.clotho.itom.analytics.common.stats.fitter.ItomFitter;
import com.draritra.clotho.itom.analytics.common.stats.fitter.KalmanComparisonFitter;
import com.draritra.clotho.itom.analytics.common.stats.fitter.KalmanFilterBoundsFitter;
import com.draritra.clotho.itom.analytics.common.stats.fitter.KalmanFilterModelFitter;
import com.draritra.clotho.itom.analytics.common.stats.fitter.ObservationIntervalCalculator;
import com.draritra.clotho.itom.analytics.common.stats.observation.ObservationInterval;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModelSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ItomKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ItomTimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.KalmanFilterBoundsModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LinearTrendTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.MetricBounds;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.SerialLinearFunction;
import com.draritra.clotho.itom.analytics.model.KalmanComparisonModel;
import com.draritra.clotho.itom.analytics.util.ItomClothoUtil;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.model.ModelFitter;
import com.draritra.clotho.transform.Fit;
import com.draritra.clotho.transform.Select;

import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class FitterTest {

	/**
	 * Every `Data` and every `Select` in these tests refers to this one series, so each fitter
	 * sees a single series.
	 */
	static final SeriesReference SERIES = new SeriesReference("host1", "cpu");
	/**
	 * A fixed start instant makes every timestamp and every expected time in the assertions
	 * deterministic.
	 */
	static final Instant START = Instant.parse("2024-01-01T00:00:00Z");
	/**
	 * The level that `noisy` centres its values on; several tests assert that fitted bounds lie on
	 * either side of it.
	 */
	static final double MEAN = 50.0;

	// Noisy one-minute points around MEAN with a daily swing.
	static float[] noisy(int count, int periodSec, long seed) {
		// The seed makes each call repeatable, and each test passes its own seed so that the tests
		// get different noise.
		Random random = new Random(seed);
		float[] values = new float[count];
		for (int i = 0; i < count; i++) {
			// The sine has a period of 86400 seconds, so with `periodSec` 60 one cycle spans 1440
			// points; for example, `i` = 360 gives an angle of π/2 and a value of 55 plus a
			// standard normal draw.
			values[i] = (float) (MEAN + 5 * Math.sin(2 * Math.PI * i * periodSec / 86400.0) + random.nextGaussian());
		}
		return values;
	}

	/**
	 * The label is passed through unchanged; the backtest test gives its two inputs different
	 * labels.
	 */
	static Data data(String label, Instant start, int periodSec, float[] values) {
		return new DiscreteData(SERIES, label, start, periodSec, values);
	}

	/**
	 * Builds a `Fit` that selects `SERIES`, names the model with `using` and attaches `params`,
	 * then passes the varargs data as a list; callers cast the general `Model` result to the type
	 * they expect.
	 */
	static Model fit(ModelFitter fitter, String name, Map<String, ?> params, Data... data) {
		Fit fit = new Fit(Select.series(SERIES)).using(name).withParams(params);
		return fitter.fit(fit, Arrays.asList(data));
	}

	/**
	 * Requests the `LOCAL_LEVEL` variant; other tests reuse this model's serialized bytes.
	 */
	static ItomKalmanFilterModel kalman(Data data) {
		return (ItomKalmanFilterModel) fit(new KalmanFilterModelFitter(), "kalman_filter_model",
				Collections.singletonMap("kalman_filter_model_type", "LOCAL_LEVEL"), data);
	}

	@Test
	public void itom() {
		// Two days of one-minute points, 2880 values in all.
		ItomTimeSeriesModel model = (ItomTimeSeriesModel) fit(new ItomFitter(), "itom", Collections.emptyMap(),
				data("", START, 60, noisy(2 * 1440, 60, 1)));
		ITimeSeriesModel series = model.getTimeSeries();
		// The outer model's label is the model class of the time-series model it wraps.
		assertEquals(series.getModelClass(), model.getLabel());
		long time = series.getOriginTime();
		// At the origin time the control bounds must lie below and above the level that the data
		// was built around.
		assertTrue(series.getLowerControlBound(time) < MEAN && MEAN < series.getUpperControlBound(time));
		double[] expected = model.getDoubleValues();
		// The model's first entry is stamped with the series origin time.
		assertEquals(time, model.iterator().next().getInstant().toEpochMilli());
		// The last value equals the expected value at the horizon time, so the values run from the
		// origin up to the horizon.
		assertEquals(series.getExpectedValue(series.getHorizonTime()), expected[expected.length - 1], 1e-9);

		// Five points are too few; the fitter still returns a model, labelled `"CORRUPT"`, rather
		// than null.
		Model corrupt = fit(new ItomFitter(), "itom", Collections.emptyMap(), data("", START, 60, noisy(5, 60, 2)));
		assertEquals("CORRUPT", corrupt.getLabel());
	}

	@Test
	public void observationInterval() {
		// 600 points spaced 60 seconds apart, so the detected interval should be 60.
		ObservationInterval interval = (ObservationInterval) fit(new ObservationIntervalCalculator(), "obsInterval",
				Collections.emptyMap(), data("", START, 60, noisy(600, 60, 3)));
		assertEquals(60, interval.getObsInterval());
	}

	@Test
	public void kalmanModelBoundsAndComparison() {
		Data data = data("", START, 60, noisy(1440, 60, 4));
		ItomKalmanFilterModel kalman = kalman(data);
		assertNotNull(kalman.getModel());
		assertEquals(kalman.getModel().getModelClass(), kalman.getLabel());
		// Start variances of exp(0) = 1 each, so the minimiser starts at the point (0, 0).
		Map<String, Object> unitStart = new HashMap<>();
		unitStart.put("kalman_filter_model_type", "LOCAL_LEVEL");
		// Per-series parameters sit under the key from `toSeriesKey(SERIES)`, with their own map
		// serialized into one value.
		unitStart.put(ItomClothoUtil.toSeriesKey(SERIES), ItomClothoUtil.serializeMap(
				Map.of("log_observation_noise_variance", "0", "log_state_noise_variance", "0")));
		assertNotNull(((ItomKalmanFilterModel) fit(new KalmanFilterModelFitter(), "kalman_filter_model", unitStart, data)).getModel());
		// Without a `kalman_filter_model_type` parameter the fitter returns a model labelled
		// `"UNRECOGNIZED"`.
		Model untyped = fit(new KalmanFilterModelFitter(), "kalman_filter_model", Collections.emptyMap(), data);
		assertEquals("UNRECOGNIZED", untyped.getLabel());

		// The serialized Kalman model travels as Base64 text because the parameter values are
		// strings.
		String kalmanText = Base64.getEncoder().encodeToString(kalman.getSerializedModel());
		KalmanFilterBoundsModel boundsModel = (KalmanFilterBoundsModel) fit(new KalmanFilterBoundsFitter(), "kalmanFilterBounds",
				Collections.singletonMap("local_level_kalman_filter_model", kalmanText), data);
		MetricBounds bounds = boundsModel.getBounds();
		float[] upper = bounds.getUpperBounds();
		int last = upper.length - 1;
		assertTrue(bounds.getLowerBounds()[last] < MEAN && MEAN < upper[last]);
		// A time halfway through the bounds array; an iterator started at that instant must first
		// yield that same time.
		long middle = bounds.getTimes()[last / 2];
		assertEquals(middle, boundsModel.iterator(Instant.ofEpochMilli(middle)).next().getInstant().toEpochMilli());

		// A one-day trend model from `START`, built from `MEAN` and 0.0; its serialized form goes
		// into the comparison parameters next to the Kalman model.
		LinearTrendTimeSeries trend = new LinearTrendTimeSeries(START.toEpochMilli(), START.toEpochMilli() + 86400000L,
				new SerialLinearFunction(MEAN, 0.0), 1.0, 3.0);
		Map<String, String> models = new HashMap<>();
		models.put("comparison_local_level_kalman_model", kalmanText);
		models.put("comparison_time_series_trendy_model",
				Base64.getEncoder().encodeToString(ITimeSeriesModelSerializer.serialize(trend)));
		KalmanComparisonModel comparison = (KalmanComparisonModel) fit(new KalmanComparisonFitter(), "kalman_comparison",
				Collections.singletonMap(ItomClothoUtil.toSeriesKey(SERIES), ItomClothoUtil.serializeMap(models)), data);
		// Both models must give finite log-likelihoods on the same data.
		assertTrue(Double.isFinite(comparison.getLocalLevelLogLikelihood()));
		assertTrue(Double.isFinite(comparison.getLinearTrendLogLikelihood()));
	}

	@Test
	public void backtestFlagsJump() {
		// "Now" is three days after `START`, at the end of the span that the inputs cover.
		long now = START.plusSeconds(3 * 86400).toEpochMilli();
		float[] raw = noisy(1440, 60, 5);
		// Raises points 720 to 779 by 40, one hour starting twelve hours into the raw day, which
		// is far above the ±5 swing and the unit noise.
		for (int i = 720; i < 780; i++) {
			raw[i] += 40;
		}
		Map<String, Object> params = new HashMap<>();
		// The parameter values, including numbers, are passed as strings.
		params.put("current_time", String.valueOf(now));
		params.put("backtest_days", "1");
		params.put("metric_learner.data.period.days", "2");
		// The resampled input has 432 ten-minute points, three days from `START`; the raw input
		// has 1440 one-minute points covering the third day.
		BacktestResults results = ((BacktestModel) fit(new BacktestFitter(), "backtest", params,
				data("resampled", START, 600, noisy(3 * 144, 600, 6)),
				data("raw", START.plusSeconds(2 * 86400), 60, raw))).getResults();
		// `START` plus two days plus 720 minutes is the time of raw index 720, so `subMap(jump,
		// jump + 1h)` covers exactly the 60 raised points.
		long jump = START.plusSeconds(2 * 86400 + 720 * 60).toEpochMilli();
		assertTrue(results.getAnomalies().subMap(jump, jump + 3600000L).values().stream().anyMatch(s -> s > 0));
	}

	@Test
	public void failedAndForeignFits() {
		Data data = data("", START, 60, noisy(100, 60, 7));
		KalmanFilterBoundsModel failed = (KalmanFilterBoundsModel) fit(new KalmanFilterBoundsFitter(), "kalmanFilterBounds",
				Collections.singletonMap("local_level_kalman_filter_model", 5), data);
		assertNull(failed.getBounds());
		// `ItomFitter` given the name `"obsInterval"` returns null.
		assertNull(fit(new ItomFitter(), "obsInterval", Collections.emptyMap(), data));
	}
}
