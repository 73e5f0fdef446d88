/*
 * Reports series references that were not found and keeps them for callers through getSeries.
 */
package com.draritra.clotho;

import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

/**
 * Exception thrown when the user refers to an unknown series.
 *
 */
public class UnknownSeriesException extends ClothoException {

	private static final long serialVersionUID = 1L;
	private final Collection<? extends SeriesReference> fSeries;
	
	public UnknownSeriesException(String message, SeriesReference series) {
		this(message, Collections.singleton(series));
	}
	
	public UnknownSeriesException(SeriesReference series) {
		this(Collections.singleton(series));
	}
	
	public UnknownSeriesException(Collection<? extends SeriesReference> series) {
		// Each reference's toString is its series id, so two missing series give a message such as
		// "Unknown series: host1:cpu,host2:cpu".
		this("Unknown series: " + series.stream().map(s -> s.toString()).collect(Collectors.joining(",")), series);
	}
	
	public UnknownSeriesException(String message, Collection<? extends SeriesReference> series) {
		super(message);
		// The collection is stored as passed, so later changes by the caller show through
		// getSeries.
		fSeries = series;
	}
	
	public Collection<? extends SeriesReference> getSeries() {
		return fSeries;
	}
}
