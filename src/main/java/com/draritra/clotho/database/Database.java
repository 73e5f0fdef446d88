/*
 * Declares the root connection to a time series store: looking up and maintaining dimensions,
 * listing the series of a dimension, bulk put, get and delete of Data controlled by PutOptions and
 * GetOptions, and storing triggers and registering them against series. It extends Closeable, so
 * callers release it through close().
 */
package com.draritra.clotho.database;

import com.draritra.clotho.Dimension;
import com.draritra.clotho.DimensionDictionary;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.engine.GetOptions;
import com.draritra.clotho.engine.PutOptions;
import com.draritra.clotho.trigger.RegisterOperation;
import com.draritra.clotho.trigger.Trigger;
import com.draritra.clotho.trigger.TriggerReference;

import java.io.Closeable;
import java.time.Instant;
import java.util.Collection;

/**
 * The root connection object to a set of time series Dimensions and Series.
 * 
 */
public interface Database extends DimensionDictionary, Closeable {
	
	Collection<Dimension> getDimensions();
	
	void deleteDimension(Dimension dim);
	void putDimensions(Collection<Dimension> dims);
	
	/**
	 * Returns a collection of <code>SeriesReference</code> instances connected to
	 * the specified Dimension <code>dim</code>.
	 */
	Collection<? extends SeriesReference> getSeries(Dimension dim);
	
	void put(Collection<? extends Data> data, PutOptions options);
	
	Collection<Data> get(Collection<? extends SeriesReference> series, TimeRange range, GetOptions options);
	
	void delete(Collection<? extends SeriesReference> series);
	
	void putTrigger(Trigger trigger);
	Collection<? extends Trigger> getTriggers(SeriesReference series);
	void deleteTrigger(TriggerReference trigRef);
	
	void registerTrigger(TriggerReference trigRef, Collection<? extends SeriesReference> series, RegisterOperation op, boolean burstMode);
	
	int getLastUpdateEpochSecond(SeriesReference series);
	
	/**
	 * The default ignores lastUpdateBefore and returns every series of dim from getSeries(dim); an
	 * implementation that tracks update times can override it to narrow the result.
	 */
	default Collection<? extends SeriesReference> getSeries(Dimension dim, Instant lastUpdateBefore) {
		return getSeries(dim);
	}

}
