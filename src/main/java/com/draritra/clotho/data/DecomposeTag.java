/*
 * A tag identified only by its decompose-type string, which also drives equality and hashing. The
 * no-argument constructor draws a random UUID, so each such tag equals only tags built from that
 * same string.
 */
package com.draritra.clotho.data;

import java.util.Objects;
import java.util.UUID;

public class DecomposeTag implements Tag {
	private final String fDecomposeType;
	
	public DecomposeTag() {
		this(UUID.randomUUID().toString());
	}
	
	public DecomposeTag(String decomposeType) {
		assert decomposeType != null && !decomposeType.isEmpty();
		
		fDecomposeType = decomposeType;
	}
	
	public String getDecomposeType() {
		return fDecomposeType;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(fDecomposeType);
	}

	@Override
	public boolean equals(Object that) {
		if (!(that instanceof DecomposeTag))
			return false;
		
		return ((DecomposeTag) that).getDecomposeType().equals(getDecomposeType());
	}
}
