/*
 * Helpers that reshape Data over time ranges and convert between value precisions. reduceRange
 * cuts a float signal down to a requested range and extendRange pads it out to cover one, each
 * returning a new DiscreteData that keeps series, label and tags, or the input unchanged when no
 * change is needed. Both map a range start to an array index by dividing the seconds between
 * starts by the type's period.
 */
package com.draritra.clotho.data;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

public class DataUtils {
	/**
	 * Given a {@link TimeRange}, produces a new {@link TimeRange} with a discrete start
	 * and the same length.
	 */
	public static TimeRange discretizeStart(Type type, TimeRange range) {
		Instant shiftStart = type.discretize(range.getStart());
		Instant end = shiftStart.plusSeconds(range.getSeconds());
		return new TimeRange(shiftStart, end);
	}

	public static Data reduceRange(Data data, TimeRange range) {
		if (data.getRange().equals(range))
			return data;
		
		// Data that already lies inside the requested range is returned as is; reduction never
		// pads out to a larger range.
		if ((data.getRange().getStart().isAfter(range.getStart()) || data.getRange().getStart().equals(range.getStart())) &&
			(data.getRange().getEnd().equals(range.getEnd()) || data.getRange().getEnd().isBefore(range.getEnd())))
			return data;

		Type type = data.getType();
		TimeRange discreteRange = type.discretize(range);
		// When the type cannot discretize the whole range, only the start is snapped and the
		// original length is kept.
		if (discreteRange == null) // given range could not be discretized
			discreteRange = discretizeStart(type, range);
		
		// snap the end of the range to the end of the data; never extend past end of data
		if (discreteRange.getEnd().isAfter(data.getRange().getEnd()) &&
			!data.getRange().getEnd().isBefore(discreteRange.getStart()))
		{
			discreteRange = new TimeRange(discreteRange.getStart(), type.discretize(data.getRange().getEnd()));
		}
		
		// the offset defines where the series is going to start from
		int offset = (int) ChronoUnit.SECONDS.between(data.getRange().getStart(),  discreteRange.getStart()) 
		             / type.getPeriod();
		
		assert data.getType().getSpecies() == Type.Species.FLOAT_SIGNAL : "unsupported species";
		
		float[] reduced = new float[type.getValuesCount(discreteRange)];
		float[] dataValues = data.getValues();
		// Slots before the data's start or past its end hold no value.
		Arrays.fill(reduced, Float.NaN);
		
		// Example with period 60: a reduced start 300 s after the data start gives offset 5, so
		// reduced[0] takes dataValues[5]; a start 120 s before gives offset -2, leaving reduced[0]
		// and reduced[1] NaN and putting dataValues[0] in reduced[2]. The loop stops at whichever
		// array ends first.
		for (int i = Math.max(0, -offset); i < reduced.length && i + offset < dataValues.length; ++i)
			reduced[i] = dataValues[i + offset];
				
		return new DiscreteData(data.getSeries(),
								data.getLabel(),
								discreteRange.getStart(),
								type.getPeriod(),
								reduced)
			   .tag(data.getTags());
	}
	
	public static Data extendRange(Data data, TimeRange range) {
		return extendRange(data, range, Float.NaN);
	}
	
	public static Data extendRange(Data data, TimeRange range, float fill) {
		TimeRange dataRange = data.getRange();
		
		if (dataRange.equals(range))
			return data;
		
		Type type = data.getType();
		range = type.discretize(range.union(dataRange));
		
		// do not extend range if data contains given range;
		if (dataRange.contains(range))
			return data;
		
		// An empty input padded with NaN stays an EmptyData over the wider range instead of
		// building an array.
		if (data instanceof EmptyData && Float.isNaN(fill))
			return new EmptyData(data.getSeries(), data.getLabel(), type, range)
			           .tag(data.getTags());
		
		assert data.getType().getSpecies() == Type.Species.FLOAT_SIGNAL : "unsupported species";
		
		int period = type.getPeriod();
		float[] dataValues = data.getValues();
		float[] values = new float[type.getValuesCount(range)];
		// Example with period 60: a range starting 120 s before the data gives offset 2, so slots
		// 0 and 1 take the fill and data starts at slot 2. The fills run before the copy, which
		// then overwrites any data slots they covered.
		int offset = (int) ChronoUnit.SECONDS.between(range.getStart(), dataRange.getStart()) / period;
		
		// prepend
		Arrays.fill(values, 0, offset, fill);
		// append
		if (values.length > dataValues.length + offset)
			Arrays.fill(values, dataValues.length, values.length, fill);
		// copy data values
		for (int i = 0; i < dataValues.length; ++i)
			values[i + offset] = dataValues[i];

		return new DiscreteData(data.getSeries(), 
		                        data.getLabel(),
		                        range.getStart(),
		                        period,
		                        values)
		           .tag(data.getTags());
	}
	
	public static Collection<? extends Data> extendRange(Collection<? extends Data> data, TimeRange range) {
		return data.stream().map(d -> extendRange(d, range)).collect(Collectors.toList());
	}
	
	/**
	 * Returns the one series shared by all items, null if any two differ, and null for an empty
	 * collection.
	 */
	public static SeriesReference getSeries(Collection<? extends Data> data) {
		SeriesReference s = null;
		for (Data datum : data) {
			if (s == null) {
				s = datum.getSeries();
			} else if (!s.equals(datum.getSeries())) {
				return null;
			}
		}
		return s;
	}
	
	public static float[] doublesToFloats(double[] values) {
		float[] result = new float[values.length];
		for (int i = 0; i < result.length; ++i) {
			result[i] = (float) values[i];
		}
		return result;
	}
	
	public static double[] floatsToDoubles(float[] values) {
		double[] result = new double[values.length];
		for (int i = 0; i < result.length; ++i) {
			result[i] = values[i];
		}
		return result;
	}
}
