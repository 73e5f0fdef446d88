package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

/**
 * Divides the input by the divisor (value) or, if specified, the transform value.
 *
 * @see CompoundTransform#div(float)
 * @see CompoundTransform#div(Transform)
 * @see CompoundTransform#mul(float)
 */
public class Div extends SimpleTransform
	{
	/**
	 * Exactly one of these is non-null; which one depends on the constructor used.
	 */
	private final Float fDivisor;
	private final Transform fTransformDivisor;

	Div(final Transform input, @Param("divisor") final float divisor)
		{
		super(input);
		fDivisor = divisor;
		fTransformDivisor = null;
		}

	public Div(final Transform input, @Param("transformDivisor") final Transform divisor)
		{
		super(input);
		fDivisor = null;
		fTransformDivisor = divisor;
		}

	/** @return the divisor applied to each input value */
	public float getDivisor()
		{
		// When a transform divisor is used, this reports 1, so a scalar division by it leaves
		// values unchanged.
		return fDivisor == null ? 1.0f : fDivisor;
		}

	public Transform getTransformDivisor()
		{
		return fTransformDivisor;
		}
	}
