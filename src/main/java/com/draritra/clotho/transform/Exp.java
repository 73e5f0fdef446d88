package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

/**
 * Raises the input via an option exposed base (default value {@link Math#E}), and results in a model with <code>base^input</code> as the value.
 *
 * @see CompoundTransform#exp()
 * @see CompoundTransform#exp(float)
 */
public class Exp extends SimpleTransform
	{
	private final float fBase;

	Exp(final Transform input)
		{
		// Math.E narrowed to float, about 2.7182817.
		this(input, (float) Math.E);
		}

	Exp(final Transform input, @Param("base") final float base)
		{
		super(input);
		fBase = base;
		}

	public float getBase()
		{
		return fBase;
		}
	}
