/*
 * Reports dimension names that were not found. The constructors without a message build one as
 * "Unknown dimension(s): " followed by the comma-joined names, and the single-name forms wrap the
 * name in a singleton set.
 */
package com.draritra.clotho;

import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

/**
 * Exception thrown when the user refers to an unknown dimension.
 *
 */
public class UnknownDimensionException extends ClothoException {

	private static final long serialVersionUID = 1L;
	private final Collection<String> fDimensionNames;
	
	public UnknownDimensionException(String message, String dimensionName) {
		this(message, Collections.singleton(dimensionName));
	}
	
	public UnknownDimensionException(String dimensionName) {
		this(Collections.singleton(dimensionName));
	}
	
	public UnknownDimensionException(Collection<String> dimensionNames) {
		this("Unknown dimension(s): " + dimensionNames.stream().collect(Collectors.joining(",")), dimensionNames);
	}
	
	public UnknownDimensionException(String message, Collection<String> dimensionNames) {
		super(message);
		// The collection is stored as given, without copying, so getDimensionNames returns the
		// caller's own collection.
		fDimensionNames = dimensionNames;
	}
	
	public Collection<String> getDimensionNames() {
		return fDimensionNames;
	}
}
