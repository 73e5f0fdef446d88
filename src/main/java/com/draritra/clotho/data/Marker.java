/*
 * A tag identified by a non-empty string, by default a random UUID, so each default-built marker
 * is distinct; equality and hashing compare only that string.
 */
package com.draritra.clotho.data;

import java.util.Objects;
import java.util.UUID;

public class Marker implements Tag {

	private final String fMarker;

	public Marker() {
		this(UUID.randomUUID().toString());
	}

	public Marker(String marker) {
		assert (marker != null && !marker.isEmpty());
		fMarker = marker;
	}

	public String getMarker() {
		return fMarker;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(fMarker);
	}

	@Override
	public boolean equals(Object that) {
		if (!(that instanceof Marker)) return false;

		return ((Marker) that).getMarker().equals(getMarker());
	}
}
