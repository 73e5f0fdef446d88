/*
 * Stand-in for the maker's stats library (com.draritra.commons.stats), which no registry serves.
 * A value measured for a subject under a dimension name.
 */
package com.draritra.commons.stats;

public class Gauge {

	private final String fSubject;
	private final String fDimension;
	private final Number fValue;

	public Gauge(String subject, String dimension, Number value) {
		fSubject = subject;
		fDimension = dimension;
		fValue = value;
	}

	public String getSubject() {
		return fSubject;
	}

	public String getDimension() {
		return fDimension;
	}

	public Number getValue() {
		return fValue;
	}
}
