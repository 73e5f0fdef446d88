/*
 * A tag naming one kind of limit from a fixed enum; equality and hashing depend only on that limit
 * type.
 */
package com.draritra.clotho.data;

import java.util.Objects;

public class LimitTag implements Tag {

	public static enum LimitType {NUM_VALUES_OR_RANGE, TOTAL_VALUES, TOTAL_DATA, RESAMPLE_SERIES_LIMIT, RESAMPLE_TOTAL_VALUES, USER_LIMIT_TAG}

	private final LimitType fLimitType;

	public LimitTag() {
		this(LimitType.USER_LIMIT_TAG);
	}

	/**
	 * The string must be an exact enum constant name, such as "TOTAL_DATA"; anything else makes
	 * valueOf throw IllegalArgumentException.
	 */
	public LimitTag(String limitType) {
		this(LimitType.valueOf(limitType));
	}

	public LimitTag(LimitType type) {
		assert (type != null);
		fLimitType = type;
	}

	public LimitType getLimitType() {
		return fLimitType;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(fLimitType);
	}

	@Override
	public boolean equals(Object that) {
		if (!(that instanceof LimitTag)) return false;

		return ((LimitTag) that).getLimitType().equals(getLimitType());
	}
}
