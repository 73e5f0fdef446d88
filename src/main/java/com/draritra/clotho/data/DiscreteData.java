/*
 * A float signal with a fixed period in seconds and no per-element labels, whose type is rebuilt
 * from that period on each getType call. Constructors without a label use the series id, and the
 * end-based ones derive the start from the last sample.
 */
package com.draritra.clotho.data;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.Type;

import java.time.Instant;

public class DiscreteData extends AbstractData {
	private final SeriesReference fSeries;
	private final String fLabel;
	private final int fPeriod;
	
	public DiscreteData(SeriesReference series, String label, Instant start, int period, float[] values) {
		super(start, values, null);
		
		fSeries = series;
		fLabel = label;
		fPeriod = period;
		
		assert fLabel != null : "label can't be null";
		// Runs after fPeriod is set because getType reads it.
		assert getType().isDiscrete(start) : "start isn't a valid discrete time";
	}
	
	public DiscreteData(SeriesReference series, Instant start, Type type, float[] values) {
		this(series, series.getSeriesId(), start, type.getPeriod(), values);
	}
	
	public DiscreteData(SeriesReference series, Instant start, int period, float[] values) {
		this(series, series.getSeriesId(), start, period, values);
	}
	
	public DiscreteData(SeriesReference series, String label, int period, float[] values, Instant end) {
		// Start is end minus period times (n - 1); with period 60 and 5 values ending at 10:04 it
		// is 10:00. The long cast keeps the product from overflowing int.
		this(series, label, end.minusSeconds(period * ((long) values.length - 1L)), period, values);
	}
	
	public DiscreteData(SeriesReference series, int period, float[] values, Instant end) {
		this(series, series.getSeriesId(), period, values, end);
	}
	
	@Override
	public SeriesReference getSeries() {
		return fSeries;
	}
	
	@Override
	public String getLabel() {
		return fLabel;
	}
	
	@Override
	public Type getType() {
		return Type.floatSignal(fPeriod);
	}
}
