/*
 * Yields one fixed value for every step of the model's discretized range, either through an
 * iterator or as float or double arrays sized by size().
 */
package com.draritra.clotho.model;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.DiscreteDataIterator;
import com.draritra.clotho.json.Param;

import java.time.Instant;
import java.util.Arrays;
import java.util.Iterator;

/** Returns a value for all times */
public class ConstantValue extends AbstractModel
	{
	private final double fValue;


	public ConstantValue(@Param(value="series", nullable=true) final SeriesReference series,
	                     @Param(value="label", nullable=true)  final String label,
	                     @Param(value="range", nullable=true)  final TimeRange range,
	                     @Param(value="period", nullable=true) final Integer period,
	                     @Param("value") final double value)
		{
		super(series, label, range, period);
		// The value is narrowed to float before it is stored as a double, so 0.1 is kept as
		// 0.10000000149011612 and the float and double arrays hold the same number.
		fValue = (float) value;
		}

	public ConstantValue(final Data source, final String label, final double value)
		{
		// Copies the series, range and period of the source data, so the constant lines up with it
		// step for step.
		this(source.getSeries(), label, source.getRange(), source.getType().getPeriod(), value);
		}

	public ConstantValue(final String label, final TimeRange range, final double value)
		{
		// With no series and no period given, the period defaults to 1 in the base class.
		this(null, label, range, null, value);
		}

	/**
	 * @see Data#iterator(java.time.Instant)
	 */
	@Override
	public Iterator<Data.Entry> iterator(final Instant min)
		{
		// The label lambda calls getLabel rather than capturing the current label, so a later
		// setLabel is reflected in the entries.
		return DiscreteDataIterator.ofDoubles(this, min, i -> fValue, i -> getLabel());
		}

	/**
	 * @see Data#getFloatValues()
	 */
	@Override
	public float[] getFloatValues()
		{
		final float[] values = new float[size()];
		Arrays.fill(values, (float) fValue);
		return values;
		}

	/**
	 * @see Data#getDoubleValues()
	 */
	@Override
	public double[] getDoubleValues()
		{
		final double[] values = new double[size()];
		Arrays.fill(values, fValue);
		return values;
		}
	}
