package com.draritra.clotho.transform;

/**
 * Produces a model with <code>1 / input</code> as values.
 *
 * @see CompoundTransform#inv()
 */
public class Inverse extends SimpleTransform
	{
	/**
	 * Takes no parameters beyond the input.
	 */
	Inverse(final Transform input)
		{
		super(input);
		}
	}
