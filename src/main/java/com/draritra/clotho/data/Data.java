package com.draritra.clotho.data;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;

import java.time.Instant;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * A Data is an array (or sequence) of values with a start time and a label. Depending on 
 * type, the array elements may have labels.
 */
public interface Data extends Iterable<Data.Entry> {
	/**
	 * An Entry represents one point of a data, with its instant, value and label.
	 */
	interface Entry {
		Instant getInstant();
		/**
		 * @deprecated use getDoubleValue() or getFloatValue() instead
		 * @return float value
		 */
		@Deprecated
		default float getValue() { return getFloatValue(); }
		float getFloatValue();
		/**
		 * For double-backed data, the float view narrows each value, so the two views can differ.
		 */
		double getDoubleValue();
		String getLabel();
	}
	
	String getLabel();
	Set<Tag> getTags();
	SeriesReference getSeries();
	Type getType();
	
	TimeRange getRange();
	int size();
	
	Iterator<Entry> iterator();
	/**
	 * Starts at the entry for the given instant rather than at the first entry.
	 */
	Iterator<Entry> iterator(Instant instant);
	
	/**
	 * @deprecated use getDoubleValues() or getFloatValues() instead
	 * @return float values
	 */
	@Deprecated
	default float[] getValues() { return getFloatValues(); }
	float[] getFloatValues();
	double[] getDoubleValues();
	
	/**
	 * Mutates this data's own tag set and returns the same object so calls can chain; no copy is
	 * made.
	 */
	default Data tag(Tag tag) {
		getTags().add(tag);
		return this;
	}
	
	default Data tag(Collection<? extends Tag> tags) {
		getTags().addAll(tags);
		return this;
	}
}
