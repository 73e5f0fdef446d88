package com.draritra.clotho.transform;

/**
 * Produces the number of valid values in the input as a constant model (e.g. <code>{ 14.0, ... }</code>).
 *
 * @see CompoundTransform#count()
 */
public class Count extends SimpleTransform
	{
	/**
	 * Takes no parameters beyond the input.
	 */
	Count(final Transform input)
		{
		super(input);
		}
	}
