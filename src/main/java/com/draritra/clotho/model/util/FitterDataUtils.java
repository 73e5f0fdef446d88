package com.draritra.clotho.model.util;

import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.fitting.WeightedObservedPoint;

/**
 * Utility methods used by model fitters.
 */
public class FitterDataUtils {
	
	/**
	 * Private constructor so this class will not be instantiated.
	 */
	private FitterDataUtils() {}
	
	/**
	 * Running sum and count for one x location. The average is NaN if nothing was added.
	 */
	private static class ValueCountPair {
		private double fValue = 0;
		private int fCount = 0;
		private ValueCountPair add(double value) {
			fValue += value;
			fCount++;
			return this;
		}
		private double average() {
			if (fCount == 0) {
				return Double.NaN;
			}
			return fValue / fCount;
		}
	}

	/**
	 * Returns the locations and values used to fit a Model as a collection.
	 * The result does not guarantee any order; values sharing an x location are averaged.
	 */
	public static Collection<WeightedObservedPoint> getFitterData(Collection<? extends Data> data) {
		// Optional.get() throws NoSuchElementException on empty data, so at least one Data is
		// required.
		TimeRange range = data.stream()
				.map(Data::getRange)
				.reduce((r1, r2) -> r1.union(r2)).get();
		Map<Long, ValueCountPair> coordinates = new HashMap<>();
		for (Data datum : data) {
			for (Data.Entry e : datum) {
				// NaN values are skipped and never reach the averages.
				if (!Float.isNaN(e.getValue())) {
					// x is whole seconds from the start of the union range. For example, a range
					// starting 10:00:00 and an entry at 10:01:30.7 give 90, since the fraction is
					// truncated.
					long x = range.getStart().until(e.getInstant(), ChronoUnit.SECONDS);
					// A new pair from getOrDefault is stored by put. An existing pair is updated
					// in place.
					coordinates.put(x, coordinates.getOrDefault(x, new ValueCountPair()).add(e.getValue()));
				}
			}
		}
		List<WeightedObservedPoint> points = new ArrayList<>();
		for (Map.Entry<Long, ValueCountPair> entry : coordinates.entrySet()) {
			// Every point has weight 1, even when it averages several values.
			points.add(new WeightedObservedPoint(1, entry.getKey(), entry.getValue().average()));
		}
		return points;
	}
	
	/**
	 * Returns the locations and values used to fit a Model as a collection guaranteed to be in order.
	 * <code>double[]</code>s are of size amount or smaller (if fewer than amount data points are returned)
	 */
	public static double[][] getSortedFitterData(Collection<? extends Data> data, int amount) {
		PointAggregator pointAggregator = new PointAggregator(data, amount);
		// Holds at most amount points. A further non-null point would index past the end of the
		// arrays.
		double[] pointsX = new double[amount];
		double[] pointsY = new double[amount];
		int place = 0;
		while (pointAggregator.hasNextPoint()) {
			double[] point = pointAggregator.nextPoint();
			// A null point writes NaN, but place does not advance, so the next point overwrites
			// that slot.
			pointsX[place] = (point == null ? Double.NaN : point[0]);
			pointsY[place] = (point == null ? Double.NaN : point[1]);
			place = (point == null ? place : place + 1); // PointAggregator can return null
		}
		// Trims the arrays to the points actually written.
		if (place < amount) {
			pointsX = Arrays.copyOf(pointsX, place);
			pointsY = Arrays.copyOf(pointsY, place);
		}
		return new double[][] {pointsX, pointsY};
	}
	
	/**
	 * Returns the locations and values used to fit a Model as a collection guaranteed to be in order.
	 * If you are sampling the data given to the model amount should be == all values in the Data collection
	 */
	public static double[][] getSortedFitterData(Collection<? extends Data> data) {
		// amount is the total value count of all Data, so every value fits.
		return getSortedFitterData(data, estimateDataSize(data));
	}
	
	private static int estimateDataSize(Collection<? extends Data> data) {
		int amount = 0;
		for (Data datum : data) {
			amount += datum.size();
		}
		return amount;
	}
	
}
