package com.draritra.clotho.engine;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.function.Aggregator;
import com.draritra.clotho.function.Avg;
import com.draritra.clotho.function.ChiSquare;
import com.draritra.clotho.function.Last;
import com.draritra.clotho.function.Max;
import com.draritra.clotho.function.Median;
import com.draritra.clotho.function.Min;
import com.draritra.clotho.function.StdDev;
import com.draritra.clotho.function.Sum;

import java.util.Arrays;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;
import org.apache.commons.math3.stat.descriptive.rank.Percentile;

/**
 * The server side of the aggregators of the function package, chosen by class. Compaction,
 * transforms and triggers all reduce values here. NaN values are left out; no values give NaN.
 * ChiSquare is the sum of (x - mean)^2 / mean, the values' own mean taken as the expected value.
 */
public final class Aggregation {

	private Aggregation() {
	}

	public static double aggregate(Aggregator aggregator, double[] values) {
		final double[] v = Arrays.stream(values).filter(x -> !Double.isNaN(x)).toArray();
		if (v.length == 0) {
			return Double.NaN;
		}
		if (aggregator instanceof Avg) {
			return StatUtils.mean(v);
		} else if (aggregator instanceof Min) {
			return StatUtils.min(v);
		} else if (aggregator instanceof Max) {
			return StatUtils.max(v);
		} else if (aggregator instanceof Last) {
			return v[v.length - 1];
		} else if (aggregator instanceof Median) {
			return new Percentile(50).evaluate(v);
		} else if (aggregator instanceof StdDev) {
			return new StandardDeviation().evaluate(v);
		} else if (aggregator instanceof ChiSquare) {
			final double mean = StatUtils.mean(v);
			return Arrays.stream(v).map(x -> (x - mean) * (x - mean) / mean).sum();
		} else if (aggregator instanceof Sum) {
			return StatUtils.sum(v);
		}
		throw new ClothoException("unsupported aggregator: " + aggregator);
	}
}
