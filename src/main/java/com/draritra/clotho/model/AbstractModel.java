/*
 * Holds the series, label, tags, range and period shared by concrete models. From these it derives
 * the type, the discretized range, the value count and the default iterator, and leaves
 * iterator(Instant) and the value arrays to subclasses. getType feeds getRange, and getRange feeds
 * size and iterator, so a missing period or range is filled with a default before any count is
 * taken.
 */
package com.draritra.clotho.model;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;

import java.time.Duration;
import java.time.Instant;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@SuppressWarnings({"RedundantIfStatement", "ClassReferencesSubclass"})
public abstract class AbstractModel implements Model
	{
	protected final SeriesReference fSeries;
	protected       String          fLabel;
	// Transient, so Java serialization skips the tags; getTags hands out this live set, so a
	// caller who adds to it changes the model itself.
	protected transient final Set<Tag> fTags = new HashSet<>();
	protected final TimeRange         fRange;
	protected final Integer           fPeriod;

	protected AbstractModel(final SeriesReference series, final String label,
	                        final TimeRange range, final Integer period)
		{
		fSeries = series;
		fLabel = label;
		fPeriod = period;

		fRange = range;
		}

	/**
	 * @see Model#getSeries
	 */
	@Override
	public SeriesReference getSeries()
		{
		return fSeries;
		}

	/**
	 * @see Model#getLabel
	 */
	@Override
	public String getLabel()
		{
		return fLabel;
		}

	/**
	 * @see Model#getTags()
	 */
	@Override
	public Set<Tag> getTags()
		{
		return fTags;
		}

	public Integer getPeriod()
		{
		return fPeriod;
		}

	/**
	 * @see Model#getType
	 */
	@Override
	public Type getType()
		{
		// A null period falls back to 1 here, so a model built without a period still has a type.
		return Type.floatModel(fPeriod == null ? getDefaultPeriod() : fPeriod);
		}

	/**
	 * @see Data#getRange
	 */
	@Override
	public TimeRange getRange()
		{
		// Without a stored range, a new one-day range is built from the current instant on every
		// call, so two calls moments apart can cover different spans.
		return getType().discretize(fRange == null ? getDefaultTimeRange() : fRange);
		}

	/**
	 * @see Data#size
	 */
	@Override
	public int size()
		{
		return getType().getValuesCount(getRange());
		}

	/**
	 * @see Data#iterator()
	 */
	@Override
	public Iterator<Data.Entry> iterator()
		{
		return iterator(getRange().getStart());
		}

	/**
	 * @see Object#toString
	 */
	@Override
	public String toString()
		{
		return new ModelBuilder().toString(this);
		}

	private TimeRange getDefaultTimeRange()
		{
		return new TimeRange(Duration.ofDays(1), Instant.now());
		}

	private int getDefaultPeriod()
		{
		return 1;
		}

	public void setLabel(final String label)
		{
		fLabel = label;
		}
	}
