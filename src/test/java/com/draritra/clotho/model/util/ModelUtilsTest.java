/*
 * Checks `ModelingUtils` and `FitterDataUtils` on small hand-worked inputs: the BIC counts only
 * defined values, R² is computed for a constant model, and several series are merged and averaged
 * by time.
 */
package com.draritra.clotho.model.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DiscreteData;
import com.draritra.clotho.data.LikelihoodAware;
import com.draritra.clotho.model.ConstantValue;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.junit.Test;

public class ModelUtilsTest {

	private static final SeriesReference SERIES = new SeriesReference("host1", "cpu");

	private static Data data(long start, float... values) {
		// Points are 60 seconds apart, starting at `start` epoch seconds.
		return new DiscreteData(SERIES, Instant.ofEpochSecond(start), 60, values);
	}

	@Test
	public void bayesianInformationCriterionCountsDefinedValuesOnly() {
		LikelihoodAware model = new LikelihoodAware() {
			@Override
			public float getLogLikelihood(Collection<? extends Data> data) {
				return -10f;
			}

			@Override
			public int getNumParams() {
				return 2;
			}
		};
		Collection<Data> observed = Collections.singleton(data(0, 1f, Float.NaN, 3f, 4f));
		// One of the four values is NaN, so n = 3, and BIC = numParams·ln n − 2·logL = 2·ln 3 +
		// 20.
		assertEquals(2 * Math.log(3) + 20, ModelingUtils.baysianInformationCriterion(model, observed), 1e-9);
	}

	@Test
	public void rSquaredOfConstantModel() {
		Instant start = Instant.parse("2026-12-17T10:00:00Z");
		Collection<Data> observed = Collections.singleton(data(start.getEpochSecond(), 2f, 4f, 6f, 8f));
		// A constant 6.0 over three minutes at a 60-second step, matching the four observed
		// points.
		ConstantValue model = new ConstantValue(SERIES, "model", new TimeRange(start, Duration.ofMinutes(3)), 60, 6.0);
		// residuals from the mean 5: 9+1+1+9 = 20; errors against 6: 16+4+0+4 = 24
		assertEquals(1 - 24.0 / 20.0, ModelingUtils.getRSquared(observed, model), 1e-9);
	}

	@Test
	public void sortedFitterDataMergesSeriesByTime() {
		// Every time is in seconds. At t = 0 the values are 1 and 3; at t = 60 they are NaN, 5 and
		// 4; at t = 120 they are 3, 7 and NaN.
		Collection<Data> observed = Arrays.asList(data(0, 1f, Float.NaN, 3f), data(60, 5f, 7f), data(0, 3f, 4f, Float.NaN));
		double[][] points = FitterDataUtils.getSortedFitterData(observed);
		assertArrayEquals(new double[] {0, 60, 120}, points[0], 0);
		// Defined values at the same time are averaged and NaNs are skipped: (1 + 3) / 2 = 2, (5 +
		// 4) / 2 = 4.5 and (3 + 7) / 2 = 5.
		assertArrayEquals(new double[] {2, 4.5, 5}, points[1], 0);
	}
}
