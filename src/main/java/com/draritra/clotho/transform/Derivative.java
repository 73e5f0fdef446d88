package com.draritra.clotho.transform;

/**
 * Produces the rate of change for each value in the input model. <b>Only present for Model/Data consistency.</b>
 *
 * @see CompoundTransform#derivative()
 * @see CompoundTransform#resample(Duration)
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class Derivative extends SimpleTransform
	{
	// Takes no parameters beyond the input.
	protected Derivative(final Transform input)
		{
		super(input);
		}
	}
