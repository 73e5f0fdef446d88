/*
 * Drives the analytics layer on synthetic data: seeded Gaussian series are shaped into weekly,
 * daily, trending, jumping, skewed, bimodal or bursty patterns and fed to the classifier, model
 * factory, seasonal-trend builder, periodic spline, anomaly detector, non-parametric model,
 * normality analysis, threshold analyzer and width-override calculator. The assertions check
 * ordering, margins and ratings rather than exact outputs, so they tolerate small numeric changes.
 * Fixed seeds give every run the same values.
 */
package com.draritra.clotho.itom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draritra.clotho.itom.analytics.common.stats.WidthOverridesCalculator;
import com.draritra.clotho.itom.analytics.common.stats.WidthOverridesCalculatorSettings;
import com.draritra.clotho.itom.analytics.common.stats.fitter.ItomFitterSettings;
import com.draritra.clotho.itom.analytics.common.stats.histogram.HistogramDistribution;
import com.draritra.clotho.itom.analytics.common.stats.histogram.HybridDistribution;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModel;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelBuilder;
import com.draritra.clotho.itom.analytics.common.stats.nonparametric.StationaryNonParametricModelSettings;
import com.draritra.clotho.itom.analytics.common.stats.normality.NormalityAnalysis;
import com.draritra.clotho.itom.analytics.common.stats.threshold.DynamicThresholdAnalysisSettings;
import com.draritra.clotho.itom.analytics.common.stats.threshold.DynamicThresholdAnalyzer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.NormalUnivariateTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.SeasonalTrendModelBuilder;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.SkewedNoisyTimeSeries;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClass;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClassifier;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesClassifierSettings;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.TimeSeriesModelFactory;
import com.draritra.clotho.itom.analytics.common.stats.util.LogNormalDistribution;
import com.draritra.clotho.itom.analytics.common.stats.util.PeriodicSplineInterpolator;
import com.draritra.clotho.itom.metric.common.TimeSeries;
import com.draritra.clotho.itom.metric.processor.AnomalyInfo;
import com.draritra.clotho.itom.metric.processor.AnomalyScoreCalculator;
import com.draritra.clotho.itom.metric.processor.ClothoAnomalyDetector;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;
import org.junit.Test;

public class AnalysisTest {

	/**
	 * One hour in milliseconds, the unit of every time in these tests.
	 */
	static final long HOUR = 3600000L;
	/**
	 * Epoch-millisecond start shared by every generated series and by the normal model, so they
	 * line up in time.
	 */
	static final long ORIGIN = 1704067200000L;

	/**
	 * Builds count points spaced step milliseconds apart from ORIGIN, each value being mean plus
	 * std times a Gaussian draw; series(3, HOUR, 20, 1, s) yields times ORIGIN, ORIGIN+3600000 and
	 * ORIGIN+7200000.
	 */
	static TimeSeries series(int count, long step, double mean, double std, long seed) {
		Random random = new Random(seed);
		long[] times = new long[count];
		double[] values = new double[count];
		for (int i = 0; i < count; i++) {
			// step is a long, so i * step is computed in long arithmetic and cannot overflow at
			// these counts.
			times[i] = ORIGIN + i * step;
			values[i] = mean + std * random.nextGaussian();
		}
		return new TimeSeries(times, values);
	}

	/**
	 * A flat model with parameters 50.0 and 1.0 over the 168 hours after ORIGIN, which covers the
	 * minute-spaced series built below around a level of 50.
	 */
	static ITimeSeriesModel normal() {
		return new NormalUnivariateTimeSeries(ORIGIN, ORIGIN + 168 * HOUR, 50.0, 1.0);
	}

	@Test
	public void weeklyPatternIsClassifiedAndModelledSeasonally() {
		// Three weeks of hourly points with a daytime swell on weekdays and a small one at weekends.
		TimeSeries data = series(21 * 24, HOUR, 20.0, 1.0, 1);
		double[] values = data.getValues();
		for (int i = 0; i < values.length; i++) {
			// i / 24 is the day index, and the first five of every seven days get amplitude 40,
			// the rest 5. The sine is positive only for hours 6 to 18, peaking at hour 12, and max
			// clips the night to zero: hour 12 of day 0 adds 40, hour 2 adds nothing.
			values[i] += ((i / 24) % 7 < 5 ? 40.0 : 5.0) * Math.max(0.0, Math.sin(Math.PI * (i % 24 - 6) / 12.0));
		}
		ItomFitterSettings settings = new ItomFitterSettings.Builder().build();
		TimeSeriesClass metricClass = new TimeSeriesClassifier(3600, new TimeSeriesClassifierSettings(settings))
				.classify(data.getTimes(), values);
		assertEquals(TimeSeriesClass.DataType.WEEKLY, metricClass.getDataType());

		ITimeSeriesModel model = new TimeSeriesModelFactory(3600, settings)
				.buildModel("host1", "cpu", null, data.getTimes(), values, null).getModel();
		assertEquals("WEEKLY", model.getModelClass());
		// Hours of the model's second day, where a one-day periodic spline has to wrap.
		long day = model.getOriginTime() + 24 * HOUR;
		// floorMod gives the offset to the next time that is 12 hours past a multiple of 24 in
		// epoch time, so noon and night both fall within the 24 hours starting at day.
		long noon = day + Math.floorMod(12 * HOUR - day, 24 * HOUR);
		long night = day + Math.floorMod(2 * HOUR - day, 24 * HOUR);
		// The daytime swell must lift the expected value by more than 10 over the night.
		assertTrue(model.getExpectedValue(noon) > model.getExpectedValue(night) + 10.0);
	}

	@Test
	public void dailySineIsModelledDaily() {
		// Four weeks of hourly points on a daily sine, at its top at 06:00 and its bottom at 18:00.
		TimeSeries data = series(28 * 24, HOUR, 40.0, 1.0, 7);
		double[] values = data.getValues();
		for (int i = 0; i < values.length; i++) {
			// sin(2πi/24) is highest at i = 6 and lowest at i = 18, counted in hours from ORIGIN.
			values[i] += 15.0 * Math.sin(2 * Math.PI * i / 24.0);
		}
		ItomFitterSettings settings = new ItomFitterSettings.Builder().build();
		// The classifier is asserted to give WEEKLY for this series even though the model built
		// below is DAILY.
		assertEquals(TimeSeriesClass.DataType.WEEKLY, new TimeSeriesClassifier(3600, new TimeSeriesClassifierSettings(settings))
				.classify(data.getTimes(), values).getDataType());
		ITimeSeriesModel model = new TimeSeriesModelFactory(3600, settings)
				.buildModel("host1", "cpu", null, data.getTimes(), values, null).getModel();
		assertEquals("DAILY", model.getModelClass());
		long morning = model.getOriginTime() + Math.floorMod(6 * HOUR - model.getOriginTime(), 24 * HOUR);
		// An amplitude of 15 gives 30 from peak to trough, and the test requires more than 20 of
		// it.
		assertTrue(model.getExpectedValue(morning) > model.getExpectedValue(morning + 12 * HOUR) + 20.0);
	}

	@Test
	public void dailyTrendOfHalfHourPointsIsCarriedPerHour() {
		// Ten days of half-hour points on a daily sine that rises 3 an hour.
		TimeSeries data = series(480, HOUR / 2, 100.0, 1.0, 4);
		double[] values = data.getValues();
		for (int i = 0; i < values.length; i++) {
			// 1.5 per half-hour point is 3 an hour, and 48 points make one daily cycle.
			values[i] += 1.5 * i + 20 * Math.sin(2 * Math.PI * i / 48.0);
		}
		// Period length 48 and frequencies of 1800 seconds match the half-hour spacing of the
		// data.
		SeasonalTrendModelBuilder builder = new SeasonalTrendModelBuilder.Builder().setPeriodLength(48).setSeasonalStlWidth(15)
				.setPostStlSeasonalSmoothingWidth(12).setControlFactor(3.0).setTrainingFrequency(1800).setObservationFrequency(1800)
				.setRobustStlFlag(false).setHistoricPeriods(5).setForecastPeriods(5).setIsWeekly(false)
				.setBuildShortHorizonModel(true).build();
		ITimeSeriesModel model = builder.buildModel(data.getTimes(), values);
		ITimeSeriesModel shortModel = builder.createShortHorizonModel();
		// Six hours past the last point, twelve steps on.
		long time = data.getTimes()[479] + 6 * HOUR;
		assertEquals(100 + 1.5 * 491 + 20 * Math.sin(2 * Math.PI * 491 / 48.0), model.getExpectedValue(time), 3.0);
		// The short-horizon model must agree with the full model to 1e-6 at this time.
		assertEquals(model.getExpectedValue(time), shortModel.getExpectedValue(time), 1e-6);
	}

	@Test
	public void periodicSplineFollowsACosineUpToItsWrap() {
		// Hourly knots of a daily cosine from hour 5 to hour 28; the last piece runs from 28 to 29.
		double[] hours = new double[24];
		double[] values = new double[24];
		for (int i = 0; i < 24; i++) {
			// Knots run from hour 5 to hour 28, and with period 24 the piece after 28 wraps back
			// to 5.
			hours[i] = 5 + i;
			values[i] = Math.cos(2 * Math.PI * hours[i] / 24);
		}
		PolynomialSplineFunction spline = new PeriodicSplineInterpolator(24).interpolate(hours, values);
		assertEquals(Math.cos(2 * Math.PI * 15.5 / 24), spline.value(15.5), 1e-3);
		// 28.5 lies in the wrapping piece, equal to 4.5 modulo 24.
		assertEquals(Math.cos(2 * Math.PI * 28.5 / 24), spline.value(28.5), 1e-3);
	}

	@Test
	public void anomalyDetectorFlagsJump() {
		TimeSeries data = series(600, 60000L, 50.0, 1.0, 2);
		// Sixty minute-points from index 300 on are raised by 20, about twenty standard
		// deviations.
		for (int i = 300; i < 360; i++) {
			data.getValues()[i] += 20.0;
		}
		long jump = data.getTimes()[300];
		List<AnomalyInfo> anomalies = new ClothoAnomalyDetector(FitterTest.SERIES, normal(), null).processData(data).anomalies;
		// At least one anomaly at or after the jump must score above 5, and none before it may
		// score above 1.
		assertTrue(anomalies.stream().anyMatch(a -> a.getAnomalyTime() >= jump && a.getAnomalyScore() > 5.0));
		assertFalse(anomalies.stream().anyMatch(a -> a.getAnomalyTime() < jump && a.getAnomalyScore() > 1.0));
	}

	@Test
	public void nonParametricModelBoundsTheData() {
		// Two thousand minute-points around 50 with spread 5, so 80 lies six standard deviations
		// above the mean.
		TimeSeries data = series(2000, 60000L, 50.0, 5.0, 3);
		StationaryNonParametricModel model = new StationaryNonParametricModelBuilder(
				new StationaryNonParametricModelSettings.Builder().build()).learn(data.getValues(), ORIGIN, ORIGIN + 48 * HOUR);
		assertTrue(model.getLowerControlBound(ORIGIN) < 50.0 && 50.0 < model.getUpperControlBound(ORIGIN));
		assertTrue(model.getUpperControlBound(ORIGIN) < 80.0 && model.getZScore(ORIGIN, 80.0) > 3.0);
		// Values around 5 after a hundred zeros: the tail, fitted as the builder fits it, reaches
		// the lower target only below 0.
		Random random = new Random(1);
		double[] values = new double[2000];
		// The first hundred values stay zero, and the rest are log-normal with median 5.
		for (int i = 100; i < values.length; i++) {
			values[i] = 5 * Math.exp(0.5 * random.nextGaussian());
		}
		double[] sorted = values.clone();
		Arrays.sort(sorted);
		double offset = new StationaryNonParametricModelBuilder.OffsetCalculator().getOffset(values, sorted);
		HybridDistribution hybrid = new HybridDistribution(new HistogramDistribution(sorted, 44, true),
				LogNormalDistribution.maximumLikelihoodFit(values, offset), 3.0);
		// The hybrid's z-score at 0 must be at most -3.
		assertTrue(hybrid.zScore(0) <= -3.0);
	}

	@Test
	public void normalityRatesNormalAndBimodalData() {
		TimeSeries normal = series(2000, 60000L, 50.0, 1.0, 4);
		TimeSeries bimodal = series(2000, 60000L, 50.0, 1.0, 5);
		// Every even index moves up by 8, about eight standard deviations, splitting the values
		// into two clusters.
		for (int i = 0; i < 2000; i += 2) {
			bimodal.getValues()[i] += 8.0;
		}
		NormalityAnalysis analysis = new NormalityAnalysis(10);
		assertEquals("VERY_NORMAL", analysis.analyze(normal(), normal.getTimes(), normal.getValues()).getRating());
		assertEquals("BIMODAL", analysis.analyze(normal(), bimodal.getTimes(), bimodal.getValues()).getRating());
	}

	@Test
	public void dynamicThresholdRisesOverAnErrorBurst() {
		DynamicThresholdAnalyzer analyzer = new DynamicThresholdAnalyzer(new DynamicThresholdAnalysisSettings.Builder().build());
		TimeSeries quiet = series(6000, 60000L, 50.0, 1.0, 6);
		// Both series use seed 6, so they differ only by the ten points at indices 500 to 509
		// raised by 12.
		TimeSeries burst = series(6000, 60000L, 50.0, 1.0, 6);
		for (int i = 500; i < 510; i++) {
			burst.getValues()[i] += 12.0;
		}
		assertTrue(analyzer.findOptimalThreshold(normal(), burst) > analyzer.findOptimalThreshold(normal(), quiet));
	}

	@Test
	public void widthOverrideGrowsWithTheExcursion() {
		WidthOverridesCalculator calculator = new WidthOverridesCalculator(new WidthOverridesCalculatorSettings.Builder()
				.setLowerBound(10.0).setUpperBound(20.0).setUpperTargetTimeSteps(5).setLowerTargetTimeSteps(5).build());
		// 25 lies 5 above the upper bound and 5.0 lies 5 below the lower bound, so the two
		// overrides are expected to match.
		double near = calculator.calcUpperWidthOverride(25.0);
		assertTrue(calculator.calcUpperWidthOverride(40.0) > near);
		assertEquals(near, calculator.calcLowerWidthOverride(5.0), 1e-3);
		// Under the override for a two-minute interval, 25 seen every two minutes first passes
		// the critical level 9 at the target's ninth step.
		double width = new WidthOverridesCalculator(new WidthOverridesCalculatorSettings.Builder().setLowerBound(10.0)
				.setUpperBound(20.0).setUpperTargetTimeSteps(9).setLowerTargetTimeSteps(9).setObservationInterval(120).build())
				.calcUpperWidthOverride(25.0);
		// 15 is the midpoint of the bounds 10 and 20, and 15 ± 3 × 5/3 reproduces both of them.
		ITimeSeriesModel model = new SkewedNoisyTimeSeries(0, Long.MAX_VALUE, 15.0, 5 / 3.0, 5 / 3.0, 1.0, width, 3.0);
		AnomalyScoreCalculator scores = new AnomalyScoreCalculator();
		int step = 0;
		// Times advance by 120000 ms, the two-minute interval the width was computed for.
		while (scores.computeScore(ORIGIN + step * 120000L, 25.0, model) <= 9) {
			step++;
		}
		// step starts at 0, so the scores at steps 0 to 8 must stay at or below 9 and the score at
		// step 9 must exceed it.
		assertEquals(9, step);
	}
}
