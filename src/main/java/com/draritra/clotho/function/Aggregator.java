package com.draritra.clotho.function;

/**
 * A time series aggregation function
 *
 * An aggregator computes a discrete value from a sequence of time series inputs.
 *
 */
public interface Aggregator {

	// TODO implement and exploit support for non-fixed intervals

	//FIXME specify host/remote class
}
