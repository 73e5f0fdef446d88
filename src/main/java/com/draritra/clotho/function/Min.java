package com.draritra.clotho.function;

/**
 * Compute the minimum of a sequence of inputs
 *
 */
public class Min extends SimpleAggregator {

}
