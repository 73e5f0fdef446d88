package com.draritra.clotho.data;

/**
 * An aware-style interface for Data instances that can compute a maximum value.  The result should be
 * the maximum value of the values in the data.
 *<p>
 *The maximum will be used mostly for down-sampling tasks where it is not harmful to drop some
 *changes in the series where the maximum value must be the same.
 *
 */
public interface MaxAware {

	/**
	 * Returns the maximum of the data instance.
	 */
	public Data max();
	
	/**
	 * Returns the local maximum within the confidence range specified by the zScore.
	 * 
	 * By default, this just ignores the zScore parameter.
	 */
	public default Data max(double zScore) { return max(); }

}
