/*
 * Stands for a series with no samples over a time range: every entry is NaN with an empty label,
 * and every array getter builds a fresh NaN-filled array of size(). The range is the discretized
 * input range and the size is the type's value count for the input range. Iteration produces
 * entries on demand from the index alone, with instants computed like those of
 * DiscreteDataIterator.
 */
package com.draritra.clotho.data;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;

import java.time.Instant;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EmptyData implements Data {
	private final SeriesReference fSeries;
	private final String fLabel;
	private final Type fType;
	private final TimeRange fRange;
	private final int fSize;
	private final Set<Tag> fTags = new HashSet<>();
	
	/**
	 * Defaults to a float signal of period 1 and the series id as label.
	 */
	public EmptyData(SeriesReference series, TimeRange range) {
		this(series, series.getSeriesId(), Type.floatSignal(1), range);
	}
	
	public EmptyData(SeriesReference series, TimeRange range, long order) {
		this(series, series.getSeriesId(), Type.floatSignal(1), range, order);
	}
	
	public EmptyData(SeriesReference series, String label, Type type, TimeRange range) {
		this(series, label, type, range, 0);
	}
	
	public EmptyData(SeriesReference series, String label, Type type, TimeRange range, long order) {
		assert label != null && !label.isEmpty();
		
		fSeries = series;
		fLabel = label;
		fType = type;
		fRange = type.discretize(range);
		fSize = fType.getValuesCount(range);
	}
	
	/**
	 * Copies series, label, type and range from another data, leaving its values and tags behind.
	 */
	public EmptyData(Data data) {
		this(data.getSeries(), data.getLabel(), data.getType(), data.getRange());
	}

	@Override
	public String getLabel() {
		return fLabel;
	}

	@Override
	public Set<Tag> getTags() {
		return fTags;
	}
	
	@Override
	public SeriesReference getSeries() {
		return fSeries;
	}

	@Override
	public Type getType() {
		return fType;
	}

	@Override
	public TimeRange getRange() {
		return fRange;
	}

	@Override
	public int size() {
		return fSize;
	}

	@Override
	public Iterator<Entry> iterator() {
		return new NaNIterator(0);
	}

	@Override
	public Iterator<Entry> iterator(Instant instant) {
		// Start index is the type's value count from the range start to the instant, minus one,
		// the same rule DiscreteDataIterator.getIndex uses.
		int nextIndex = getType()
				           .getValuesCount(new TimeRange(getRange().getStart(), instant)) 
				           - 1;
		return new NaNIterator(nextIndex);
	}
	
	private class NaNIterator implements Iterator<Entry> {
		protected int fNextIndex;
		
		NaNIterator(int nextIndex) {
			fNextIndex = nextIndex;
		}
		
		@Override
		public boolean hasNext() {
			// Reads size() on each call rather than keeping a copy.
			return fNextIndex < size();
		}

		@Override
		public Entry next() {
			return new NaNEntry(fNextIndex++);
		}
	}
	
	private class NaNEntry implements Entry {
		private final int fIndex;
		
		NaNEntry(int index) {
			fIndex = index;
		}

		@Override
		public Instant getInstant() {
			// Long arithmetic keeps index times period from overflowing int.
			return getRange().getStart().plusSeconds((long) fIndex * getType().getPeriod());
		}

		@Override
		public float getFloatValue() {
			return Float.NaN;
		}

		@Override
		public double getDoubleValue() {
			return Double.NaN;
		}

		@Override
		public String getLabel() {
			return "";
		}
	}
	
	/**
	 * Overrides the deprecated default directly, returning a fresh NaN array just as
	 * getFloatValues does.
	 */
	@Override
	public float[] getValues() {
		float[] values = new float[size()];
		Arrays.fill(values, Float.NaN);
		return values;
	}

	@Override
	public float[] getFloatValues() {
		float[] values = new float[size()];
		Arrays.fill(values, Float.NaN);
		return values;
	}
	
	@Override
	public double[] getDoubleValues() {
		double[] values = new double[size()];
		Arrays.fill(values, Double.NaN);
		return values;
	}
	
	@Override
	public String toString() {
		return getLabel() + getRange().toString() + "(empty)";
	}
}
