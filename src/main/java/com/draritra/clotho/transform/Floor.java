package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

/**
 * Performs a floor round (towards negative infinity)
 * during iteration values will be:
 *  <code>Math.floor(value / precision) * precision</code>
 *
 * @see CompoundTransform#floor()
 * @see CompoundTransform#floor(float)
 */
public class Floor extends SimpleTransform
	{
	/**
	 * Step to round down to. For example, -2.3 with precision 0.5 gives floor(-4.6) * 0.5 = -2.5.
	 */
	private final float fPrecision;

	protected Floor(final Transform input, @Param("precision") final float precision)
		{
		super(input);
		fPrecision = precision;
		}

	/** @return the rounding value */
	public float getPrecision()
		{
		return fPrecision;
		}
	}
