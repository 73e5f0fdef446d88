package com.draritra.clotho.function;

/**
 * Returns the last sample value in a data stream.
 *
 */
public class Last extends SimpleAggregator {

}
