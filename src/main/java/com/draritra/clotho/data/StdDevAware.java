package com.draritra.clotho.data;

/**
 * An aware-style interface for Data instances that can compute a standard deviation.
 *
 */
public interface StdDevAware {
	
	/**
	 * Returns the standard deviation of the data instance.
	 */
	public Data stdDev();

}
