/*
 * Declares put, get and delete operations like those of Database, but keyed by Series rather than
 * SeriesReference, plus listing the series of a dimension; it is Closeable.
 */
package com.draritra.clotho.engine;

import com.draritra.clotho.Dimension;
import com.draritra.clotho.Series;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;

import java.io.Closeable;
import java.util.Collection;

public interface Engine extends Closeable {
	
	Collection<? extends Series> getSeries(Dimension dim);
	
	void put(Collection<? extends Data> data, PutOptions options);
	
	Collection<Data> get(Collection<? extends Series> seriesList, TimeRange range, GetOptions options);
	
	void delete(Collection<? extends Series> series);

}
