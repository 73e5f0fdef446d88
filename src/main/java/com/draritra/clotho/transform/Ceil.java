package com.draritra.clotho.transform;

import com.draritra.clotho.json.Param;

/**
 * Performs a ceiling round (towards positive infinity)
 * during iteration values will be:
 *  <code>Math.ceil(value / precision) * precision</code>
 *
 * @see CompoundTransform#ceil()
 * @see CompoundTransform#ceil(float)
 */
public class Ceil extends SimpleTransform
	{
	/**
	 * Step to round up to. For example, 2.3 with precision 0.5 gives ceil(4.6) * 0.5 = 2.5.
	 */
	private final float fPrecision;

	protected Ceil(final Transform input, @Param("precision") final float precision)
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
