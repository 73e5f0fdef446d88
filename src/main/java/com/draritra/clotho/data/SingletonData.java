/*
 * Holds one timestamped value for a series as a data set of size one, whose time range starts and
 * ends at the same instant. The instant is cut to whole seconds on construction, and the range,
 * the single iterator entry and the array getters all read that stored instant and value.
 */
package com.draritra.clotho.data;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Simple instant/value pair
 */
public class SingletonData implements Data {

	private final SeriesReference fSeries;
	private final Instant fInstant;
	private final String fLabel;
	private final double fValue;

	/**
	 * Returned directly by getTags, so callers add and remove tags on this instance's own set.
	 */
	private final Set<Tag> fTags = new HashSet<>();

	public SingletonData(SeriesReference series, Instant instant, float value) {
		this(series, instant, value, null);
	}

	public SingletonData(SeriesReference series, Instant instant, double value) {
		this(series, instant, value, null);
	}

	public SingletonData(SeriesReference series, Instant instant, float value, String label) {
		this(series, instant, (double) value, label);
	}

	public SingletonData(SeriesReference series, Instant instant, double value, String label) {
		assert (series != null && instant != null) : "series and instant can't be null";
		fSeries = series;
		// Truncation to seconds, e.g. 12:00:00.750 stored as 12:00:00, keeps iterator(Instant)
		// lookups matching at second granularity.
		fInstant = instant.truncatedTo(ChronoUnit.SECONDS);
		fValue = value;
		fLabel = label;
	}

	@Override
	public SeriesReference getSeries() {
		return fSeries;
	}

	@Override
	public String getLabel() {
		// Falls back to the series id when no label was given.
		return fLabel == null ? fSeries.getSeriesId() : fLabel;
	}

	@Override
	public Set<Tag> getTags() {
		return fTags;
	}

	@Override
	public Type getType() {
		return Type.floatSignal(1);	//FIXME is this ok?
	}

	@Override
	public TimeRange getRange() {
		return new TimeRange(fInstant, fInstant);
	}

	@Override
	public int size() {
		return 1;
	}

	/**
	 * An inner class, so each entry reads the enclosing instance's instant, value and label.
	 */
	protected class DataEntry implements Entry {

		@Override
		public Instant getInstant() {
			return fInstant;
		}

		@Override
		public float getFloatValue() {
			return (float) fValue;
		}

		@Override
		public double getDoubleValue() {
			return fValue;
		}

		@Override
		public String getLabel() {
			return SingletonData.this.getLabel();
		}
	}

	@Override
	public Iterator<Entry> iterator() {
		return Collections.singleton((Entry) new DataEntry()).iterator();	//seems like there should be a better way
	}

	@Override
	public Iterator<Entry> iterator(Instant instant) {
		// The requested instant is truncated the same way, so 12:00:00.200 matches a value stored
		// at 12:00:00; any other second throws IndexOutOfBoundsException.
		if (!fInstant.equals(instant.truncatedTo(ChronoUnit.SECONDS))) throw new IndexOutOfBoundsException();
		return iterator();
	}

	@Override
	public float[] getFloatValues() {
		return new float[] {(float) fValue};
	}

	@Override
	public double[] getDoubleValues() {
		return new double[] {fValue};
	}
}
