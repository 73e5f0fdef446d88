package com.draritra.clotho.transform;

/**
 * Removes values outside of IqrPrecision times the interquartile range from the first and third quartiles.
 *
 * @see CompoundTransform#iqr()
 */
public class Iqr extends SimpleTransform
	{
	/**
	 * Fixed at 1.5; no constructor sets it.
	 */
	private static final float OUTLIER_FACTOR = 1.5f;

	protected Iqr(final Transform input)
		{
		super(input);
		}

	/** @return the factor of the IQR that a point must exceed from the first and third quartiles */
	public float getOutlierFactor()
		{
		return OUTLIER_FACTOR;
		}
	}
