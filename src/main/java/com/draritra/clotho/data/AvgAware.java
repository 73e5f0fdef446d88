package com.draritra.clotho.data;

/**
 * An aware-style interface for Data instances that can compute an average.  The result should be
 * the average of the values in the data.
 *<p>
 *The average will be used mostly for down-sampling tasks where it is not harmful to drop some
 *changes in the series where the average value must be the same.
 *
 */
public interface AvgAware {

	/**
	 * Returns the average of the instance.
	 */
	public Data avg();

}
