package com.draritra.clotho.data;

/**
 * A tag stores information about data, or about a request for data.
 *
 * When manipulating time series data, it is sometimes necessary to store other data
 * along side the time series. For instance, arguments to a function might be tagged in
 * order to provide context to the series stored in other parts of a data structure.
 *
 */
public interface Tag {

}
