package com.draritra.clotho.transform;

/**
 * Numerically calculates the approximate  integral of the series using the trapezoidal rule:
 * <code>integral = \sum \frac{1}{2} (x_{i-1} + x_i) * (p_i - p_{i-1}) </code>
 * .
 * The first value will always be 0.0.
 *
 * @see CompoundTransform#integral
 * @see CompoundTransform#resample(Duration)
 * @see CompoundTransform#deriv
 */
public class Integral extends SimpleTransform
	{
	/**
	 * Takes no parameters beyond the input.
	 */
	protected Integral(final Transform input)
		{
		super(input);
		}
	}
