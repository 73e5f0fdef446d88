/*
 * Stores a series' values from a start instant in either a float or a double array, exactly one of
 * which is non-null, and serves them in both precisions. Subclasses supply label, series and type;
 * range, size, iteration and per-index labels are derived from these and the stored array.
 * Iterators read the array lazily through index lambdas, so entries see the array as it is when
 * they are read.
 */
package com.draritra.clotho.data;

import com.draritra.clotho.TimeRange;

import java.time.Instant;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractData implements Data {
	private final Instant fStart;				// starting instant
	private final float[] fFloatValues;			// values
	private final double[] fDoubleValues;		// values
	private final String[] fLabels;				// labels
	private final Set<Tag> fTags = new HashSet<>();
	
	// computed
	private TimeRange fRange;
	
	protected AbstractData(Instant start, float[] values, String[] labels) {
		assert start != null && values != null;
		
		fStart = start;
		fFloatValues = values;
		fLabels = labels;
		fDoubleValues = null;
	}
	
	protected AbstractData(Instant start, double[] values, String[] labels) {
		assert start != null && values != null;
		
		fStart = start;
		fFloatValues = null;
		fDoubleValues = values;
		fLabels = labels;
	}
	
	@Override
	public TimeRange getRange() {
		// memoized range; not thread safe
		if (fRange == null)
			fRange = getType().getRange(fStart, size());
		return fRange;
	}
	
	@Override
	public Set<Tag> getTags() {
		return fTags;
	}

	/**
	 * Per-element labels are used only when an array was given and the type says it carries
	 * labels; otherwise every index reports the data's own label.
	 */
	private String getLabel(int index) {
		return (fLabels != null && getType().hasLabels()) ? fLabels[index] : getLabel();
	}
	
	@Override
	public int size() {
		return fFloatValues == null ? fDoubleValues.length : fFloatValues.length;
	}
	
	/**
	 * Returns the stored array itself when float-backed, so writes to it change this data, but a
	 * fresh narrowed copy when double-backed.
	 */
	@Override
	public float[] getFloatValues() {
		if (fFloatValues != null) {
			return fFloatValues;
		} else {
			return DataUtils.doublesToFloats(fDoubleValues);
		}
	}
	
	@Override
	public double[] getDoubleValues() {
		if (fDoubleValues != null) {
			return fDoubleValues;
		} else {
			return DataUtils.floatsToDoubles(fFloatValues);
		}
	}
	
	@Override
	public Iterator<Entry> iterator() {
		if (fFloatValues != null) {
			return DiscreteDataIterator.ofFloats(this, i -> fFloatValues[i], this::getLabel);
		} else {
			return DiscreteDataIterator.ofDoubles(this, i -> fDoubleValues[i], this::getLabel);
		}
	}
	
	@Override
	public Iterator<Entry> iterator(Instant instant) {
		if (fFloatValues != null) {
			return DiscreteDataIterator.ofFloats(this, instant, i -> fFloatValues[i], this::getLabel);
		} else {
			return DiscreteDataIterator.ofDoubles(this, instant, i -> fDoubleValues[i], this::getLabel);
		}
	}
	
	@Override
	public String toString() {
		return getLabel() + getRange().toString();
	}
}
