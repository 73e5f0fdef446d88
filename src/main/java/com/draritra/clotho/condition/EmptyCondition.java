/*
 * Carries a single flag, bound from the JSON field isAllNaN and created by Conditions.empty.
 */
package com.draritra.clotho.condition;

import com.draritra.clotho.json.Param;

public class EmptyCondition implements Condition {
	private final boolean fIsAllNaN;
	
	EmptyCondition(@Param("isAllNaN") boolean isAllNaN) {
		fIsAllNaN = isAllNaN;
	}
	
	public boolean getIsAllNaN() {
		return fIsAllNaN;
	}
}
