package com.draritra.clotho.transform;

/**
 * Computes an average using the equation sum(values * durations) / duration. <b>Only present for Model/Data consistency.</b>
 *
 * @see CompoundTransform#avg()
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class Avg extends SimpleTransform
	{
	// Takes no parameters beyond the input.
	protected Avg(final Transform input)
		{
		super(input);
		}
	}
