/*
 * Evaluates the transform language on the server through the client. Each test stores short
 * one-minute series under its own dimension, starting at a ten-minute boundary thirty minutes
 * back. It then checks exact results of arithmetic, reductions, windows, selection, deviation,
 * decomposition, labels and errors. The put helper creates series with UNKNOWN_SERIES, and
 * transform always evaluates over the same twenty minutes from fStart. values asserts a single
 * result before returning its floats, so a transform that splits or drops series fails there.
 */
package com.draritra.clotho.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draritra.clotho.Series;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.UnknownSeriesException;
import com.draritra.clotho.condition.Conditions;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DecomposeTag;
import com.draritra.clotho.data.DiscreteData;
import com.draritra.clotho.data.Group;
import com.draritra.clotho.data.LimitTag;
import com.draritra.clotho.data.Marker;
import com.draritra.clotho.function.Aggregators;
import com.draritra.clotho.options.PutOption;
import com.draritra.clotho.transform.Deviation;
import com.draritra.clotho.transform.Reference;
import com.draritra.clotho.transform.Select;
import com.draritra.clotho.transform.Transform;
import com.draritra.clotho.transform.TransformException;
import com.draritra.clotho.transform.TransformResult;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** Transforms of each family evaluated by the server, through the client. */
public class TransformTest extends ServerTestBase {

	/**
	 * JUnit's float array comparison counts NaN as equal to NaN, so expected gaps can be written
	 * directly.
	 */
	private static final float NaN = Float.NaN;

	/** on a ten-minute boundary, so that windows of two minutes start with the data */
	private final Instant fStart = Instant.ofEpochSecond(minutesAgo(30).getEpochSecond() / 600 * 600);

	private Series put(String subject, String dimension, float... values) throws Exception {
		Series series = new Series(subject, dimension(dimension));
		fClient.put(Collections.singleton(series.createData(fStart, values)), PutOption.UNKNOWN_SERIES);
		return series;
	}

	private TransformResult<? extends Data> transform(Transform transform) {
		// Twenty minutes covers every series stored here, the longest being eight points.
		return fClient.transform(transform, new TimeRange(fStart, fStart.plus(Duration.ofMinutes(20))));
	}

	/** the values of the only result */
	private float[] values(Transform transform) {
		TransformResult<? extends Data> result = transform(transform);
		assertEquals(1, result.size());
		return result.values().iterator().next().getFloatValues();
	}

	private static Transform select(SeriesReference series) {
		return Select.series(series);
	}

	@Test
	public void arithmetic() throws Exception {
		Transform a = select(put("a", "arith", 1, 2, 3, 4));
		Transform b = select(put("b", "arith", 10, 20, 30, 40));
		// Point by point, left to right: (1*2+1)/10 = 0.3, (2*2+1)/20 = 0.25, 7/30, and 9/40 =
		// 0.225.
		assertArrayEquals(new float[] {0.3f, 0.25f, 7f / 30, 0.225f}, values(a.mul(2).add(1).div(b)), 1e-6f);
		assertArrayEquals(new float[] {-9, -18, -27, -36}, values(a.sub(b)), 0);
		// sum reduces a to the single value 10, which then divides every point, so 1/10 = 0.1.
		assertArrayEquals(new float[] {0.1f, 0.2f, 0.3f, 0.4f}, values(a.div(a.sum())), 1e-6f);
		assertArrayEquals(new float[] {1, 0.25f, 1f / 9, 1f / 16}, values(a.pow(2).inverse()), 1e-6f);
		// log base 2 of 1..4 is 0, 1, about 1.585 and 2, and rounding to steps of 0.5 gives 0, 1,
		// 1.5, 2.
		assertArrayEquals(new float[] {0, 1, 1.5f, 2}, values(a.log(2).round(0.5f)), 1e-6f);
		assertArrayEquals(new float[] {2, 2, 3, 3}, values(a.constrainValues(2, 3)), 0);
	}

	@Test
	public void reductions() throws Exception {
		Series series = put("a", "reduce", 4, 1, 3, 2);
		Transform a = select(series);
		Data avg = transform(a.avg()).values().iterator().next();
		assertArrayEquals(new float[] {2.5f}, avg.getFloatValues(), 0);
		// The reduced point is stamped at the last input instant, three minutes after fStart.
		assertEquals(fStart.plusSeconds(180), avg.getRange().getStart());
		assertArrayEquals(new float[] {10}, values(a.sum()), 0);
		assertArrayEquals(new float[] {4}, values(a.count()), 0);
		assertArrayEquals(new float[] {24}, values(a.product()), 0);
		// With an even count the median is the mean of the middle two, (2+3)/2.
		assertArrayEquals(new float[] {2.5f}, values(a.median()), 0);
		// Sample deviation: the mean is 2.5, the squared deviations sum to 5, dividing by n-1 = 3
		// gives about 1.667, and its square root is 1.2909944.
		assertArrayEquals(new float[] {1.2909944f}, values(a.stddev()), 1e-6f);
		// Each fractile comes back as its own result, grouped under "fractile" with the fraction
		// as text.
		TransformResult<? extends Data> fractiles = transform(a.fractiles(1, 0, 0.5f));
		assertEquals(1f, fractiles.mapByGroup("fractile").get("0.0").getFloatValues()[0], 0);
		assertEquals(4f, fractiles.mapByGroup("fractile").get("1.0").getFloatValues()[0], 0);
		// Only the outlier 100 is blanked, and every other point is kept.
		assertArrayEquals(new float[] {1, 2, 3, 2, NaN, 2, 3, 1}, values(select(put("b", "reduce", 1, 2, 3, 2, 100, 2, 3, 1)).iqr()), 0);
	}

	@Test
	public void derivativeAndIntegral() throws Exception {
		Transform a = select(put("a", "rate", 0, 60, 180));
		Data derivative = transform(a.differentiate()).values().iterator().next();
		assertEquals(fStart.plusSeconds(60), derivative.getRange().getStart());
		// Per-second slope between neighbours, stamped at the later point: (60-0)/60 = 1 and
		// (180-60)/60 = 2.
		assertArrayEquals(new float[] {1, 2}, derivative.getFloatValues(), 0);
		// A running trapezoid sum over 60 s steps: (0+60)/2*60 = 1800, then 1800 + (60+180)/2*60 =
		// 9000.
		assertArrayEquals(new float[] {0, 1800, 9000}, values(a.integrate()), 0);
	}

	@Test
	public void windows() throws Exception {
		Transform a = select(put("a", "window", 1, 2, 3, 4, 5, 6));
		// Two-minute windows from the boundary fStart hold {1,2}, {3,4} and {5,6}, and MAX takes
		// the last of each.
		assertArrayEquals(new float[] {2, 4, 6}, values(a.resample(Aggregators.MAX, Duration.ofMinutes(2))), 0);
		// The same windows anchored explicitly at fStart, averaged.
		assertArrayEquals(new float[] {1.5f, 3.5f, 5.5f}, values(a.partition(Aggregators.AVG, Duration.ofMinutes(2), fStart)), 0);
		// A sliding two-minute sum: the first point alone gives 1, then 1+2, 2+3 and so on up to
		// 5+6.
		assertArrayEquals(new float[] {1, 3, 5, 7, 9, 11}, values(a.filter(Aggregators.SUM, Duration.ofMinutes(2))), 0);
		assertArrayEquals(new float[] {2, 4, 6}, values(a.resample(Aggregators.MAX, 1, 3)), 0);
		Data shifted = transform(a.timeShift(Duration.ofSeconds(30))).values().iterator().next();
		assertEquals(fStart.plusSeconds(30), shifted.getRange().getStart());
		// The first three values are 1, NaN and 2, so the slot between shifted points holds no
		// value.
		assertArrayEquals(new float[] {1, NaN, 2}, Arrays.copyOf(shifted.getFloatValues(), 3), 0);
		Transform gap = select(put("b", "window", 1, NaN, NaN, 4));
		// A limit of two fills the two-point gap linearly, 1 to 4 in three steps; a limit of one
		// leaves it.
		assertArrayEquals(new float[] {1, 2, 3, 4}, values(gap.interpolate(2)), 1e-6f);
		assertArrayEquals(new float[] {1, NaN, NaN, 4}, values(gap.interpolate(1)), 0);
		// Seven evenly spaced points run linearly from 1 to 4 across the gap, in steps of 0.5.
		assertArrayEquals(new float[] {1, 1.5f, 2, 2.5f, 3, 3.5f, 4}, values(gap.resample(7)), 1e-6f);
	}

	@Test
	public void selection() throws Exception {
		put("h1", "select", 1, 2, 3);
		put("h2", "select", 7, 8, 9);
		put("h3", "select", 4, 5, 6);
		Select hosts = Select.subjects(Arrays.asList("h1", "h2", "h3", "nobody"), "select");
		// The subject nobody has no data and is left out of the results without an error.
		assertEquals(Arrays.asList("h1:select", "h2:select", "h3:select"), labels(transform(hosts)));
		// Each series is scaled by 10, then MAX combines them point by point, so h2's 7, 8, 9
		// wins.
		assertArrayEquals(new float[] {70, 80, 90}, values(hosts.map(x -> x.mul(10)).max(Aggregators.MAX)), 0);
		// A two-argument map pairs the series: h1 minus h2 is -6 at every point.
		assertArrayEquals(new float[] {-6, -6, -6}, values(Select.subjects(Arrays.asList("h1", "h2"), "select").map((x, y) -> x.sub(y))), 0);
		// The two lowest averages are h1's 2 and h3's 5, so h2's 8 is dropped.
		assertEquals(Arrays.asList("h1:select", "h3:select"), labels(transform(hosts.bottom(2, Aggregators.AVG))));
		// h1, whose values never exceed 3, is the one dropped.
		assertEquals(Arrays.asList("h2:select", "h3:select"), labels(transform(hosts.where(Conditions.gt(5)))));
		assertArrayEquals(new float[] {9}, values(select(new SeriesReference("h2", "select")).max()), 0);
		// limit(2) cuts each series to two values and tags it, and onLimitTag adds the cut marker,
		// so the filter finds all three.
		TransformResult<? extends Data> limited = transform(hosts.limit(2).onLimitTag(new Marker("cut")));
		assertArrayEquals(new float[] {4, 5}, limited.get("h3:select").getFloatValues(), 0);
		assertTrue(limited.get("h3:select").getTags().contains(new LimitTag(LimitTag.LimitType.NUM_VALUES_OR_RANGE)));
		assertEquals(3, limited.filter(new Marker("cut")).size());
		// Locally built data is sent with the transform rather than read from storage, and its NaN
		// stays NaN when multiplied.
		Data inline = new DiscreteData(new SeriesReference("x", "select"), fStart, 60, new float[] {5, Float.NaN, 6});
		assertArrayEquals(new float[] {10, Float.NaN, 12}, values(Select.data(inline).mul(2)), 0);
	}

	@Test
	public void deviationAndDecompose() throws Exception {
		Transform a = select(put("a", "deviate", 1, 2, 3, 4));
		Transform predicted = select(put("p", "deviate", 1, 2, 3, 6));
		assertArrayEquals(new float[] {1}, values(a.deviation(predicted)), 1e-6f);
		// Chi-square of 1,2,3,4 against the prediction 1,2,3,6: only the last point differs,
		// (4-6)^2/6 = 4/6.
		assertArrayEquals(new float[] {4f / 6}, values(a.deviation(predicted, Deviation.Method.CHI_SQUARE)), 1e-6f);
		Transform b = select(put("b", "deviate", 1, 2, 3, 5, 6, 7));
		TransformResult<? extends Data> decomposed = transform(b.decompose(new DecomposeTag("PT2M")));
		// Points of the same two-minute phase are averaged: (1+3+6)/3 = 10/3 and (2+5+7)/3 = 14/3,
		// repeated across the range.
		assertArrayEquals(new float[] {10f / 3, 14f / 3, 10f / 3, 14f / 3, 10f / 3, 14f / 3},
				decomposed.get(new DecomposeTag("PT2M")).getFloatValues(), 1e-6f);
	}

	@Test
	public void labelsAndTags() throws Exception {
		Transform a = select(put("a", "label", 1, 5, 3));
		// Two branches in one request, found afterwards by the first's Group tag and the second's
		// Marker.
		TransformResult<? extends Data> result = transform(Select.transforms(
				a.avg().tag(new Group("stat", "avg")), a.setSubject("b").label("max").tag(new Marker("m")).max()));
		assertEquals(3f, result.mapByGroup("stat").get("avg").getFloatValues()[0], 0);
		Data max = result.get(new Marker("m"));
		assertEquals("max", max.getLabel());
		// setSubject renames the result's subject to b while its dimension stays label.
		assertEquals(new SeriesReference("b", "label"), max.getSeries());
		// An envelope yields two results whose labels prefix the series label with top and bottom.
		assertEquals(Arrays.asList("top:a:label", "bottom:a:label"), labels(transform(a.envelope())));
		// After setDimension the result no longer carries the label a:label.
		assertNull(transform(a.setDimension("other")).get("a:label"));
	}

	@Test
	public void errors() throws Exception {
		Select unknown = Select.series(new SeriesReference("nobody", "errors"));
		// An unknown series gives an empty result by default; errorOnUnknownSeries turns it into
		// an exception listing the series.
		assertTrue(transform(unknown).isEmpty());
		try {
			transform(unknown.errorOnUnknownSeries());
			fail();
		} catch (UnknownSeriesException e) {
			assertEquals(Collections.singletonList(new SeriesReference("nobody", "errors")), e.getSeries());
		}
		try {
			// A Reference to the unbound name free fails, and the message names it.
			transform(new Reference("free").add(1));
			fail();
		} catch (TransformException e) {
			assertTrue(e.getMessage().contains("free"));
		}
	}

	private static List<String> labels(TransformResult<? extends Data> result) {
		return result.values().stream().map(Data::getLabel).collect(Collectors.toList());
	}
}
