package com.draritra.clotho.data;

/**
 * An aware-style interface for Data instances that can compute a minimum value.  The result should be
 * the minimum value of the values in the data.
 *<p>
 *The minimum will be used mostly for down-sampling tasks where it is not harmful to drop some
 *changes in the series where the minimum value must be the same.
 *
 */
public interface MinAware {

	/**
	 * Returns the minimum of the data instance.
	 */
	public Data min();
	
	/**
	 * Returns the local minimum within the confidence range specified by the zScore.
	 * 
	 * By default, this just ignores the zScore parameter.
	 */
	public default Data min(double zScore) { return min(); }

}
