/*
 * Series-backed data that takes its type and label from the series; the start instant is
 * discretized by the series' base type before being passed to the parent.
 */
package com.draritra.clotho.data;

import com.draritra.clotho.Series;
import com.draritra.clotho.Type;

import java.time.Instant;

public class SeriesData extends AbstractData {

	private final Series fSeries;

	public SeriesData(Series series, Instant start, float[] values) {
		super(series.getBaseType().discretize(start), values, null);
		fSeries = series;
	}

	/**
	 * Works back from the end instant: with 5 values and a period of 60, start is end minus 240
	 * seconds.
	 */
	public SeriesData(Series series, float[] values, Instant end) {
		this(series, end.minusSeconds((values.length - 1) * series.getBaseType().getPeriod()), values);
	}

	@Override
	public String getLabel() {
		return fSeries.getSeriesId();	//FIXME proper labels
	}

	@Override
	public Series getSeries() {
		return fSeries;
	}

	@Override
	public Type getType() {
		return fSeries.getBaseType();
	}
}
