/*
 * Builds each model type from the same 2000 seeded one-minute points and round-trips it through
 * its serializer. The rebuilt model is compared with `assertSameModel`, which checks class, time
 * span, control factor and expected value and bounds at four times. Kalman models are compared
 * with `assertSameKalman`, which checks the variances and the observation interval. Further tests
 * check that parts left out stay null, that the seasonal model also survives Java object
 * serialization, that detection results keep float precision through their proto bytes, and that
 * an exclusion window with no end is open-ended.
 */
package com.draritra.clotho.itom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draritra.clotho.itom.analytics.backtest.BacktestResults;
import com.draritra.clotho.itom.analytics.backtest.BacktestResultsSerializer;
import com.draritra.clotho.itom.analytics.common.LearnerExclusionWindows;
import com.draritra.clotho.itom.analytics.common.LearnerExclusionWindowsSerializer;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelBuilder;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelSerializer;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelSettings;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.CompoundModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.CompoundModelSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModelSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.IKalmanFilterModelSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.KalmanFilterBoundsSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LinearTrendModelBuilder;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModelBuilder;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModelFitterSettings;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.MetricBounds;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelBoundsSpec;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelLearningResult;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ModelLearningResultSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.NormalUnivariateModelBuilder;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.SeasonalTrendModelBuilder;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClass;
import com.draritra.clotho.itom.kalman.KalmanFilterBoundsCalculator;
import com.draritra.clotho.itom.metric.processor.AnomalyInfo;
import com.draritra.clotho.itom.metric.processor.AnomalyScoreCalculator;
import com.draritra.clotho.itom.metric.processor.ChangeInfo;
import com.draritra.clotho.itom.metric.processor.DetectionResultsSerializer;
import com.draritra.clotho.itom.metric.processor.ProtoDetectionResultsSchema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Round trips of the protobuf model serializers, each on an object that the project's own
 * builders make from generated data.
 */
public class ModelSerializerTest {
	/**
	 * The origin time in epoch milliseconds, shared by the generated data and the expected times.
	 */
	private static final long ORIGIN = 1_700_000_000_000L;
	/**
	 * One minute in milliseconds; as a `long` it makes `i * MINUTE` long arithmetic.
	 */
	private static final long MINUTE = 60_000L;
	/**
	 * 2000 one-minute points, about 33 hours of data.
	 */
	private static final int COUNT = 2000;

	private static long[] times() {
		long[] times = new long[COUNT];
		for (int i = 0; i < COUNT; i++) times[i] = ORIGIN + i * MINUTE;
		return times;
	}

	/** Positive noise around 100, plus slope units per minute. */
	private static double[] values(double slope) {
		// A fixed seed means every call returns the same noise, so models built in separate helper
		// calls get identical input.
		Random random = new Random(7);
		double[] values = new double[COUNT];
		// `slope` adds up per point; for example, 0.05 lifts the last of the 2000 points by 99.95.
		for (int i = 0; i < COUNT; i++) values[i] = 100 + slope * i + 5 * random.nextGaussian();
		return values;
	}

	private static ITimeSeriesModel noisyModel() {
		return new NormalUnivariateModelBuilder.Builder().build().buildModel(times(), values(0));
	}

	private static LocalLevelKalmanFilterModel kalmanModel() {
		LocalLevelKalmanFilterModelFitterSettings settings = new LocalLevelKalmanFilterModelFitterSettings.Builder().build();
		return new LocalLevelKalmanFilterModelBuilder(settings).buildModel(times(), values(0));
	}

	private static StationaryNonParametricModel stationaryModel() {
		StationaryNonParametricModelSettings settings = new StationaryNonParametricModelSettings.Builder().build();
		// The learning span ends at `ORIGIN + 2000` minutes, one minute after the last point from
		// `times`.
		return new StationaryNonParametricModelBuilder(settings).learn(values(0), ORIGIN, ORIGIN + COUNT * MINUTE);
	}

	private static void assertSameModel(ITimeSeriesModel expected, ITimeSeriesModel actual) {
		assertNotNull(actual);
		// The deserializer must rebuild the same concrete class, not just some `ITimeSeriesModel`.
		assertEquals(expected.getClass(), actual.getClass());
		assertEquals(expected.getOriginTime(), actual.getOriginTime());
		assertEquals(expected.getHorizonTime(), actual.getHorizonTime());
		// A delta of 0 demands exact equality of the control factor.
		assertEquals(expected.getControlBoundFactor(), actual.getControlBoundFactor(), 0);
		// Quarter steps from the origin reach past the training data into the forecast.
		for (int quarter = 0; quarter < 4; quarter++) {
			// `quarter` takes the values 0 to 3, so the samples fall at 0, 1/4, 1/2 and 3/4 of the
			// origin-to-horizon span and the horizon itself is never sampled; the offset is
			// computed in long arithmetic and then divided by 4 as an integer.
			long time = expected.getOriginTime() + quarter * (expected.getHorizonTime() - expected.getOriginTime()) / 4;
			assertEquals(expected.getExpectedValue(time), actual.getExpectedValue(time), 1e-9);
			assertEquals(expected.getUpperControlBound(time), actual.getUpperControlBound(time), 1e-9);
			assertEquals(expected.getLowerControlBound(time), actual.getLowerControlBound(time), 1e-9);
		}
	}

	private static void assertSameKalman(LocalLevelKalmanFilterModel expected, LocalLevelKalmanFilterModel actual) {
		// The variances must come back bit for bit, hence the delta of 0.
		assertEquals(expected.getObservationNoiseVariance(), actual.getObservationNoiseVariance(), 0);
		assertEquals(expected.getStateNoiseVariance(), actual.getStateNoiseVariance(), 0);
		assertEquals(expected.getExpectedObservationIntervalSeconds(), actual.getExpectedObservationIntervalSeconds());
	}

	@Test
	public void timeSeriesModelsRoundTrip() throws Exception {
		// Built from data that rises 0.05 per minute, with 3.0 passed to the builder.
		ITimeSeriesModel trend = new LinearTrendModelBuilder(3.0).buildModel(times(), values(0.05));
		// A bounds spec whose lower range is 0 to 20 and upper range is 150 to 300, used to build
		// the static skewed model.
		ModelBoundsSpec spec = new ModelBoundsSpec.Builder().setType("clipped-noisy")
				.setLowerBoundRange(new ModelBoundsSpec.BoundRange(0.0, 20.0))
				.setUpperBoundRange(new ModelBoundsSpec.BoundRange(150.0, 300.0)).build();
		ITimeSeriesModel skewed = ModelBoundsSpec.buildStaticSkewedModel(spec, ORIGIN, 3.0,
				new TimeSeriesClass(COUNT, 60), 100.0).getModel();
		// Hourly points of a daily cycle, built as TimeSeriesModelFactory builds its daily model.
		long[] hours = new long[240];
		double[] cycle = new double[hours.length];
		Random random = new Random(3);
		for (int i = 0; i < hours.length; i++) {
			// The points are one hour apart, so 240 of them span ten days, and the sine repeats
			// every 24 points, once a day, with amplitude 20.
			hours[i] = ORIGIN + i * 60 * MINUTE;
			cycle[i] = 100 + 20 * Math.sin(2 * Math.PI * i / 24) + random.nextGaussian();
		}
		// A period length of 24 matches the 24 hourly points per cycle, and the training and
		// observation frequencies of 3600 match the one-hour spacing.
		ITimeSeriesModel daily = new SeasonalTrendModelBuilder.Builder().setPeriodLength(24).setSeasonalStlWidth(15)
				.setPostStlSeasonalSmoothingWidth(6).setControlFactor(3.0).setTrainingFrequency(3600).setObservationFrequency(3600)
				.setRobustStlFlag(false).setHistoricPeriods(5).setForecastPeriods(5).setIsWeekly(false).setIsPositive(true)
				.build().buildModel(hours, cycle);
		// The builder classifies this model as `"DAILY"`, so the loop below also covers the
		// seasonal type.
		assertEquals("DAILY", daily.getModelClass());
		for (ITimeSeriesModel model : new ITimeSeriesModel[] { noisyModel(), trend, skewed, daily }) {
			// All four model kinds go through the one generic serializer, which must choose the
			// right concrete type when it reads them back.
			assertSameModel(model, ITimeSeriesModelSerializer.deserialize(ITimeSeriesModelSerializer.serialize(model)));
		}
		// A null model serializes to something that deserializes back to null.
		assertNull(ITimeSeriesModelSerializer.deserialize(ITimeSeriesModelSerializer.serialize(null)));
		// The seasonal model is Serializable too, its periodic spline through a proxy.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream at the end of the try block flushes `ObjectOutputStream`'s buffer
		// before `toByteArray` is read below.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(daily);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			assertSameModel(daily, (ITimeSeriesModel) in.readObject());
		}
	}

	@Test
	public void kalmanModelRoundTrip() throws IOException {
		LocalLevelKalmanFilterModel model = kalmanModel();
		assertNotNull(model);
		LocalLevelKalmanFilterModel back = (LocalLevelKalmanFilterModel) IKalmanFilterModelSerializer
				.deserialize(IKalmanFilterModelSerializer.serialize(model));
		assertSameKalman(model, back);
	}

	@Test
	public void boundsRoundTrip() throws IOException {
		// The bounds come from the Kalman model with factor 3.0, run over the same data it was
		// fitted on.
		MetricBounds bounds = KalmanFilterBoundsCalculator.calculateBounds(kalmanModel(), 3.0, times(), values(0));
		MetricBounds back = KalmanFilterBoundsSerializer.deserialize(KalmanFilterBoundsSerializer.serialize(bounds));
		// The float arrays must match exactly, hence the delta of 0.
		assertArrayEquals(bounds.getUpperBounds(), back.getUpperBounds(), 0);
		assertArrayEquals(bounds.getLowerBounds(), back.getLowerBounds(), 0);
		assertEquals(bounds.getStartTime(), back.getStartTime());
		assertEquals(bounds.getEndTime(), back.getEndTime());
	}

	@Test
	public void compoundModelRoundTrip() throws IOException {
		// A compound model with all three parts present.
		CompoundModel model = new CompoundModel(noisyModel(), kalmanModel(), stationaryModel());
		CompoundModel back = CompoundModelSerializer.deserialize(CompoundModelSerializer.serialize(model));
		assertSameModel(model.getTimeSeriesModel(), back.getTimeSeriesModel());
		assertSameKalman(model.getLocalLevelKalmanFilterModel(), back.getLocalLevelKalmanFilterModel());
		assertSameModel(model.getStationaryNonParametricModel(), back.getStationaryNonParametricModel());

		// Parts that were not written must come back absent, not as default-valued models.
		CompoundModel timeSeriesOnly = CompoundModelSerializer.deserialize(
				CompoundModelSerializer.serialize(new CompoundModel(noisyModel(), null, null)));
		assertNotNull(timeSeriesOnly.getTimeSeriesModel());
		assertNull(timeSeriesOnly.getLocalLevelKalmanFilterModel());
		assertNull(timeSeriesOnly.getStationaryNonParametricModel());
	}

	@Test
	public void learningResultRoundTrip() throws IOException {
		// Sets one value in each kind of field; the short time series and the minimum value are
		// left unset on purpose.
		ModelLearningResult result = new ModelLearningResult.Builder().setTimeSeriesClassifier("NOISY")
				.setTimeSeriesModel(noisyModel()).setLocalLevelModel(kalmanModel())
				.setStationaryNonparametricModel(stationaryModel()).setSnpmFailureMessage("none")
				.setObservationInterval(60).setDistScore(0.75).build();
		ModelLearningResult back = ModelLearningResultSerializer.deserialize(ModelLearningResultSerializer.serialize(result));
		assertEquals("NOISY", back.getTimeSeriesClassifier());
		assertSameModel(result.getTimeSeriesModel(), back.getTimeSeriesModel());
		assertSameKalman(result.getLocalLevelModel(), back.getLocalLevelModel());
		assertSameModel(result.getSnpm(), back.getSnpm());
		assertEquals("none", back.getSnpmFailureMessage());
		assertEquals(60, back.getObsInterval());
		assertEquals(0.75, back.getDistScore(), 0);
		// Fields that were never set come back null.
		assertNull(back.getShortTimeSeries());
		assertNull(back.getMinValue());
	}

	@Test
	public void backtestResultsRoundTrip() throws IOException {
		MetricBounds bounds = KalmanFilterBoundsCalculator.calculateBounds(kalmanModel(), 3.0, times(), values(0));
		// The anomaly scores are keyed by epoch milliseconds; `TreeMap` equality below compares
		// every key and score.
		TreeMap<Long, Float> anomalies = new TreeMap<>();
		anomalies.put(ORIGIN + 10 * MINUTE, 0.9f);
		anomalies.put(ORIGIN + 20 * MINUTE, 0.4f);
		BacktestResults results = new BacktestResults(bounds, anomalies, Arrays.asList("NOISY", "LOCAL_LEVEL"));
		BacktestResults back = BacktestResultsSerializer.deserialize(BacktestResultsSerializer.serialize(results));
		assertArrayEquals(bounds.getUpperBounds(), back.getBounds().getUpperBounds(), 0);
		assertArrayEquals(bounds.getLowerBounds(), back.getBounds().getLowerBounds(), 0);
		assertEquals(bounds.getEndTime(), back.getBounds().getEndTime());
		assertEquals(anomalies, back.getAnomalies());
		// The list of models used must keep its contents and order.
		assertEquals(results.getModelsUsed(), back.getModelsUsed());
	}

	@Test
	public void detectionResultsRoundTrip() throws IOException {
		ITimeSeriesModel model = noisyModel();
		long time = ORIGIN + 100 * MINUTE;
		// 180 is about 16 noise standard deviations above the level of 100, so the score asserted
		// below must be positive.
		AnomalyInfo info = new AnomalyScoreCalculator().computeAnomalyInfo(time, 180.0, model);
		// The message is converted to bytes and parsed again, so the real wire encoding is tested
		// and not just the proto object.
		AnomalyInfo back = DetectionResultsSerializer.buildAnomalyInfo(ProtoDetectionResultsSchema.ProtoAnomalyInfo
				.parseFrom(DetectionResultsSerializer.getProtoAnomalyInfo(info).toByteArray()));
		assertTrue(back.getAnomalyScore() > 0);
		// The original doubles are cast to float before an exact comparison, since the values come
		// back at float precision.
		assertEquals((float) info.getAnomalyScore(), back.getAnomalyScore(), 0);
		assertEquals((float) info.getZScore(), back.getZScore(), 0);
		assertEquals((float) info.getUpperControlBound(), back.getUpperControlBound(), 0);
		assertEquals((float) info.getLowerControlBound(), back.getLowerControlBound(), 0);
		assertEquals(model.getModelClass(), back.getModelType());
		assertEquals(model.getOriginTime(), back.getModelOriginTime());
		assertEquals(model.getHorizonTime(), back.getModelHorizonTime());

		// Values that floats hold exactly come back equal in every field.
		ChangeInfo change = new ChangeInfo(180.0, time, time + MINUTE, 6.5, 4.0, 5.25, 100.0, 180.0, 2.5, 3.0);
		// `ChangeInfo` equality compares all of its fields.
		assertEquals(change, DetectionResultsSerializer.buildChangeInfo(ProtoDetectionResultsSchema.ProtoChangeInfo
				.parseFrom(DetectionResultsSerializer.getProtoChangeInfo(change).toByteArray())));
	}

	@Test
	public void exclusionWindowsRoundTrip() throws IOException {
		// Two start times but only one end time, so the second window has no end.
		LearnerExclusionWindows windows = new LearnerExclusionWindows.Builder().addWindowStartTime(100).addWindowEndTime(200)
				.addWindowStartTime(500).build();
		LearnerExclusionWindows back = LearnerExclusionWindowsSerializer.deserialize(LearnerExclusionWindowsSerializer.serialize(windows));
		assertArrayEquals(new long[] { 100, 500 }, back.getWindowStartTimes());
		// The missing end comes back as `Long.MAX_VALUE`, which makes the second window
		// open-ended.
		assertArrayEquals(new long[] { 200, Long.MAX_VALUE }, back.getWindowEndTimes());
		assertTrue(back.exclude(150));
		assertFalse(back.exclude(300));
		// 600 falls in the window that starts at 500 and has no end; 300 falls between the two
		// windows.
		assertTrue(back.exclude(600));
	}

	@Test
	public void stationaryNonParametricRoundTrip() throws IOException {
		StationaryNonParametricModel model = stationaryModel();
		StationaryNonParametricModel back = StationaryNonParametricModelSerializer
				.deserialize(StationaryNonParametricModelSerializer.serialize(model));
		assertSameModel(model, back);
		// Besides the bounds, the z-score of a value of 130 at the origin must also match.
		assertEquals(model.getZScore(ORIGIN, 130.0), back.getZScore(ORIGIN, 130.0), 1e-9);
	}
}
