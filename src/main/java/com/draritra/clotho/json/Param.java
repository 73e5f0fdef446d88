/*
 * Names the JSON property bound to a constructor parameter; kept at runtime for reflective lookup.
 */
package com.draritra.clotho.json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Param {

	public String value();

	public boolean nullable() default false;
}
