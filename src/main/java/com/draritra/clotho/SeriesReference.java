/*
 * Identifies a series by subject and dimension name, joined as subject, ':' and dimension to form
 * the series id. Both constructors end in validate, so every instance holds a non-empty subject of
 * at most 255 characters and a non-empty dimension name without ':'.
 */
package com.draritra.clotho;

/**
 * A series reference consists of a subject and a dimension name.
 *
 */
public class SeriesReference {

	public static final char DIMENSION_SEPARATOR = ':';
	public static final int MAXIMUM_SUBJECT_LENGTH = 255;
	
	private final String fSubject;
	private final String fDimensionName;
	
	public SeriesReference(String subject, String dimension) {
		fSubject = subject;
		fDimensionName = dimension;
		validate();
	}
	
	public SeriesReference(String seriesId) {
		// Splitting at the last separator lets the subject contain ':' but not the dimension name;
		// for example "a:b:cpu" gives subject "a:b" and dimension "cpu".
		int separatorIndex = seriesId.lastIndexOf(DIMENSION_SEPARATOR);
		if (separatorIndex < 0) {
			// An id with no separator at all is rejected, and the message is the raw id alone.
			throw new ClothoException(seriesId);
		}
		fSubject = seriesId.substring(0, separatorIndex);
		fDimensionName = seriesId.substring(separatorIndex+1);
		validate();
	}
	
	private void validate() {
		if (fSubject == null || fSubject.isEmpty()) {
			throw new ClothoException("subject cannot be null or empty");
		}
		if (fDimensionName == null || fDimensionName.isEmpty() || (fDimensionName.indexOf(DIMENSION_SEPARATOR) >= 0)) {
			throw new ClothoException("dimension name cannot be null, empty or contain reserved characters");
		}
		// Only the subject's length is bounded; the dimension name has no length limit here.
		if (fSubject.length() > MAXIMUM_SUBJECT_LENGTH) {
			throw new ClothoException(String.format("Series subject %s exceeds the maximum length %d", getSeriesId(), MAXIMUM_SUBJECT_LENGTH));
		}
	}
	
	public String getSeriesId() {
		return toSeriesId(fSubject, fDimensionName);
	}

	public static String toSeriesId(String subject, String dimensionName) {
		return subject + DIMENSION_SEPARATOR + dimensionName;
	}

	public String getSubject() {
		return fSubject;
	}
	
	public String getDimensionName() {
		return fDimensionName;
	}
	
	/**
	 * Uses the same two fields as equals, so equal references always share a hash code.
	 */
	@Override
	public int hashCode() {
		return fSubject.hashCode() ^ fDimensionName.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Any subclass passes this check, so a Series equals a plain SeriesReference with the same
		// subject and dimension name.
		if (!(obj instanceof SeriesReference)) {
			return false;
		}
		SeriesReference otherSeries = (SeriesReference)obj;
		return fSubject.equals(otherSeries.getSubject()) && fDimensionName.equals(otherSeries.getDimensionName());
	}
	
	@Override
	public String toString() {
		return getSeriesId();
	}
}
