package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

/**
 * Adds the summand (value) or, if specified, the transform value to the input.
 *
 * @see CompoundTransform#add(float)
 * @see CompoundTransform#add(Transform)
 */
public class Add extends SimpleTransform
	{
	/**
	 * Exactly one of these is non-null; which one depends on the constructor used.
	 */
	private final Float fSummand;
	private final Transform fTransformSummand;

	Add(final Transform input, @Param("summand") final float summand)
		{
		super(input);
		fSummand = summand;
		fTransformSummand = null;
		}

	Add(final Transform input, @Param("transformSummand") final Transform summand)
		{
		super(input);
		fSummand = null;
		fTransformSummand = summand;
		}

	/** @return the summand applied to each input value */
	public float getSummand()
		{
		// When a transform summand is used, this reports 0, so a scalar add of it changes nothing.
		return fSummand == null ? 0.0f : fSummand;
		}

	public Transform getTransformSummand()
		{
		return fTransformSummand;
		}
	}
