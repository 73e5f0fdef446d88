package com.draritra.clotho.options;

/**
 * Operation options
 * <p>
 * Options provide a mechanism to qualify and/or modify the behavior of operations.
 * </p>
 */
public interface Option
	{
	/**
	 * @return the name of this option
	 */
	String getName();
	}
