/*
 * End-to-end tests of fit and predict, run against the shared server and client from
 * ServerTestBase. Each test stores synthetic one-minute float data on subject host1 under its own
 * dimension name, so tests don't see each other's points. It then asks the server to fit by fitter
 * name, or sends a locally learned model to predict with. Finally it checks the model's class, the
 * predicted values or the exception the client raises. Both stored helpers end in the same path: a
 * dimension is created over HTTP, then one DiscreteData is put with UNKNOWN_SERIES.
 */
package com.draritra.clotho.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draritra.clotho.Dimension;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DiscreteData;
import com.draritra.clotho.function.Aggregators;
import com.draritra.clotho.itom.analytics.backtest.BacktestModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelBuilder;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelSettings;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ItomTimeSeriesModel;
import com.draritra.clotho.itom.analytics.model.ItomStationaryNonParametricModel;
import com.draritra.clotho.options.PutOption;
import com.draritra.clotho.transform.Select;
import com.draritra.clotho.transform.Transform;
import com.draritra.clotho.transform.TransformException;

import java.time.Duration;
import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

/** Fit and Predict through the client, with the fitters the server finds by CDI. */
public class FitTest extends ServerTestBase {

	/** a series of the given days of noisy one-minute points around 50, ending a minute ago */
	private static SeriesReference stored(String dimensionName, int days, long seed) throws Exception {
		// A fixed seed stores the same noise on every run, so the fitted models and the asserted
		// results repeat.
		Random random = new Random(seed);
		// 1440 one-minute points per day, so three days give 4320 values.
		float[] values = new float[days * 1440];
		for (int i = 0; i < values.length; i++) {
			values[i] = (float) (50 + random.nextGaussian());
		}
		return stored(dimensionName, values);
	}

	/** the one-minute values, ending a minute ago */
	private static SeriesReference stored(String dimensionName, float[] values) throws Exception {
		// A single one-minute schedule lasting the values' length plus a day, so the oldest point
		// is still inside it when read.
		dimension(new Dimension(dimensionName, com.draritra.clotho.Type.Species.FLOAT_SIGNAL, Aggregators.AVG,
				new Dimension.Schedule(Duration.ofMinutes(values.length + 1440), Duration.ofMinutes(1))));
		SeriesReference series = new SeriesReference("host1", dimensionName);
		// Point i sits at minutesAgo(values.length - i), 60 seconds apart, so the last lands one
		// minute ago. UNKNOWN_SERIES lets the put create the new series.
		fClient.put(Collections.singleton(new DiscreteData(series, minutesAgo(values.length), 60, values)), PutOption.UNKNOWN_SERIES);
		return series;
	}

	private static Collection<? extends Data> transform(Transform transform, Instant start, Instant end) {
		// Only the result's values are returned, so callers take the first and cast it to the
		// model or data they expect.
		return fClient.transform(transform, new TimeRange(start, end)).values();
	}

	@Test
	public void itomFitOfATrendThenPredictWithinBounds() throws Exception {
		// three days of a twelve-hour wave around 200, with a drop of 60 for half an hour ten hours ago
		Random random = new Random(1);
		// The sine's period of 720 samples is twelve hours of minutes, with amplitude 8 and
		// Gaussian noise of deviation 2.
		float[] values = new float[3 * 1440];
		for (int i = 0; i < values.length; i++) {
			values[i] = (float) (200 + 8 * Math.sin(2 * Math.PI * i / 720) + 2 * random.nextGaussian()
					- (i >= values.length - 600 && i < values.length - 570 ? 60 : 0));
		}
		SeriesReference series = stored("fitted", values);
		Instant now = minutesAgo(0);
		// The fit covers all three stored days, and the itom fitter's single result comes back as
		// a Data value that is cast to the model.
		Collection<? extends Data> models = transform(Select.series(series).fit().using("itom"), now.minus(Duration.ofDays(3)), now);
		ItomTimeSeriesModel model = (ItomTimeSeriesModel) models.iterator().next();
		ITimeSeriesModel timeSeries = model.getTimeSeries();
		// The fitted time series is expected to be classed TRENDY.
		assertEquals("TRENDY", timeSeries.getModelClass());
		Data predicted = transform(Select.series(series).predict(model), now, now.plus(Duration.ofHours(1))).iterator().next();
		// One hour at one-minute steps with both ends included gives 61 predicted points.
		assertEquals(61, predicted.size());
		for (Data.Entry entry : predicted) {
			long time = entry.getInstant().toEpochMilli();
			// Each prediction must lie within the model's control bounds at its own
			// epoch-millisecond instant.
			assertTrue(timeSeries.getLowerControlBound(time) <= entry.getDoubleValue() && entry.getDoubleValue() <= timeSeries.getUpperControlBound(time));
		}
	}

	@Test
	public void backtestOfTwoLabelledTransforms() throws Exception {
		SeriesReference series = stored("backtested", 3, 2);
		Instant now = minutesAgo(0);
		Map<String, Object> params = new HashMap<>();
		// The backtest reads its parameters as strings: the current time in epoch millis, one
		// backtest day and two learning days, together the three days stored.
		params.put("current_time", String.valueOf(now.toEpochMilli()));
		params.put("backtest_days", "1");
		params.put("metric_learner.data.period.days", "2");
		// The backtest is given two labelled inputs: a ten-minute average under "resampled" and
		// the raw series under "raw".
		Select input = Select.transforms(Select.series(series).resample(Aggregators.AVG, Duration.ofMinutes(10)).label("resampled"),
				Select.series(series).label("raw"));
		Collection<? extends Data> result = transform(input.fit().using("backtest").withParams(params), now.minus(Duration.ofDays(3)), now);
		BacktestModel model = (BacktestModel) result.iterator().next();
		// Non-empty upper bounds show the backtest produced results.
		assertTrue(model.getResults().getBounds().getUpperBounds().length > 0);
	}

	@Test
	public void failedFitAnswersTheServersErrorAndTheNextCallWorks() throws Exception {
		// Only one day is stored, too little for the backtest below.
		SeriesReference series = stored("unbacktested", 1, 6);
		Select input = Select.transforms(Select.series(series).resample(Aggregators.AVG, Duration.ofMinutes(10)).label("resampled"),
				Select.series(series).label("raw"));
		// the backtest fails on one hour of data, and its answer fails while it is written (400); a
		// window under a second divides by zero (500)
		for (Transform failing : new Transform[] {input.fit().using("backtest"), Select.series(series).resample(Aggregators.AVG, Duration.ofMillis(500))}) {
			// Each failure must reach the client as exactly RuntimeException; the class equality
			// check rejects any subclass.
			try {
				transform(failing, minutesAgo(60), minutesAgo(0));
				fail();
			} catch (RuntimeException e) {
				assertEquals(RuntimeException.class, e.getClass());
			}
			// After each failure a plain read of the last hour must still return its 60 points, at
			// minutesAgo(60) through minutesAgo(1).
			assertEquals(60, transform(Select.series(series), minutesAgo(60), minutesAgo(0)).iterator().next().size());
		}
	}

	@Test
	public void nonParametricModelSentAndPredicted() throws Exception {
		SeriesReference series = stored("stationary", 1, 3);
		Instant now = minutesAgo(0);
		// 2000 uniform draws in [0, 1) shifted into [10, 11).
		double[] values = new Random(4).doubles(2000).map(x -> 10 + x).toArray();
		// The model is learned locally with default settings, over the day starting now; the
		// server never fits it.
		StationaryNonParametricModel learned = new StationaryNonParametricModelBuilder(new StationaryNonParametricModelSettings.Builder().build())
				.learn(values, now.toEpochMilli(), now.plus(Duration.ofDays(1)).toEpochMilli());
		ItomStationaryNonParametricModel model = new ItomStationaryNonParametricModel(learned, "stationary", series);
		// The model travels inline through Select.models and is applied to the stored series over
		// ten minutes.
		Data predicted = transform(Select.series(series).predict(Select.models(Collections.singleton(model))), now, now.plusSeconds(600)).iterator().next();
		// Ten minutes at one-minute steps, both ends included, gives 11 points.
		assertEquals(11, predicted.size());
		// The first prediction must match the local model's expected value at now to within 1e-5.
		assertEquals(learned.getExpectedValue(now.toEpochMilli()), predicted.getDoubleValues()[0], 1e-5);
	}

	@Test
	public void unknownFitterIsRefused() throws Exception {
		SeriesReference series = stored("unfitted", 1, 5);
		try {
			// A fitter name the server doesn't know raises a TransformException whose message says
			// no fitter.
			transform(Select.series(series).fit().using("nobody"), minutesAgo(60), minutesAgo(0));
			fail();
		} catch (TransformException e) {
			assertTrue(e.getMessage().contains("no fitter"));
		}
	}
}
