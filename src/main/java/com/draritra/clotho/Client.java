package com.draritra.clotho;

import com.draritra.clotho.data.Data;
import com.draritra.clotho.options.Option;
import com.draritra.clotho.options.PutOption;
import com.draritra.clotho.options.TransformOption;
import com.draritra.clotho.transform.Transform;
import com.draritra.clotho.transform.TransformResult;
import com.draritra.clotho.trigger.RegisterOperation;
import com.draritra.clotho.trigger.Trigger;
import com.draritra.clotho.trigger.TriggerReference;
import com.draritra.clotho.trigger.TriggerTransition;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Client for reading and writing timeseries data, dimensions and triggers.
 *
 */
public interface Client {

	/**
	 * Connects to the database. Does nothing by default.
	 */
	default void connect() {}
	
	//
	// Writing data to the database.
	//
	
	/**
	 * Writes a single chunk of data. 
	 * 
	 * @param data the data to write
	 */
	default void put(Data data) {
		// Wraps the item in a one-element set so every write goes through the collection overload.
		put(Collections.singleton(data));
	}
	
	/**
	 * Writes multiple chunks of data at the same time.
	 * 
	 * @param data the data to write
	 */
	default void put(Collection<? extends Data> data) {
		// The cast passes a null options array, not an array holding one null, so implementations
		// must accept a null array.
		put(data, (PutOption[]) null);
	}
	
	/**
	 * Creates new data by running the given {@code transform} over all times and writing its result.
	 * Transform options are passed to the transform, put options to the put.
	 * 
	 * @param transform the transform to use
	 * @param options optional parameters to the transform and the put
	 */
	default void put(Transform transform, Option... options) {
		// Options are split by interface. One implementing neither is dropped, and one
		// implementing both goes only to the transform.
		List<TransformOption> transformOptions = new ArrayList<>();
		List<PutOption> putOptions = new ArrayList<>();
		for (Option option : options) {
			if (option instanceof TransformOption) {
				transformOptions.add((TransformOption)option);
			} else if (option instanceof PutOption) {
				putOptions.add((PutOption)option);
			}
		}
		// The transform runs over TimeRange.ALL and only the values of its result are written. The
		// whole result is built before the put begins.
		Collection<? extends Data> data = transform(transform, TimeRange.ALL, transformOptions.toArray(new TransformOption[0])).values();
		put(data, putOptions.toArray(new PutOption[0]));
	}
	
	/**
	 * Writes multiple chunks of data at the same time.
	 * 
	 * @param data the data to write
	 * @param options optional parameters to the put
	 */
	void put(Collection<? extends Data> data, PutOption... options);
	
	
	//
	// Read data from the database.
	//
	default Data get(SeriesReference series, TimeRange range) {
		// Returns null rather than throwing when nothing comes back. If several items come back,
		// only the first in iteration order is returned.
		Collection<? extends Data> result = get(Collections.singleton(series), range);
		return result.isEmpty() ? null : result.iterator().next();
	}
	
	/**
	 * Retrieves the data associated with the given series (subject/dimension) refs.
	 * 
	 * @param series the series whose data to retrieve
	 * @param range the time range of desired response
	 * @return the data
	 */
	Collection<? extends Data> get(Collection<? extends SeriesReference> series, TimeRange range);
	
	default TransformResult<? extends Data> transform(Transform transform, TimeRange range) {
		// Passes a null options array, as the single-data put does.
		return transform(transform, range, (TransformOption[])null);
	}
	
	/**
	 * Retrieves data resulting from applying the given {@code transform}.
	 * 
	 * @param transform the transform to apply
	 * @param range the time range of desired response
	 * @param options optional parameters to the transform
	 */
	TransformResult<? extends Data> transform(Transform transform, TimeRange range, TransformOption... options);
	
	
	//
	// Operations on dimensions and series.
	//
	
	/**
	 * Returns all dimensions that exist in the database.
	 * 
	 * @return all dimensions
	 */
	Collection<Dimension> getDimensions();
	
	/**
	 * Returns all series in the given dimension.
	 * 
	 * @return the series
	 */
	default Collection<? extends SeriesReference> getSeries(String dimensionName) {
		// Passes null for lastUpdateBefore. The two-argument overload throws by default, so this
		// one also throws UnsupportedOperationException unless that overload is overridden.
		return getSeries(dimensionName, null);
	}
	
	/**
	 * Returns all series in the given dimension with an update time before lastUpdateBefore.
	 * Not supported by default.
	 * 
	 * @param dimensionName
	 * @param lastUpdateBefore
	 * @return the series
	 */
	default Collection<? extends SeriesReference> getSeries(String dimensionName, Instant lastUpdateBefore) {
		throw new UnsupportedOperationException("Not implemented");
	}
	
	/**
	 * Deletes all series and their associated data with the given collection of series refs.
	 * 
	 * @param series the series to delete
	 */
	void delete(Collection<? extends SeriesReference> series);
	
	/**
	 * Deletes the given dimension.
	 * 
	 * @param dimension the dimension to delete
	 */
	void delete(Dimension dimension);
	
	/**
	 * Cancels the job with the given ID.
	 * 
	 * @param cancelId ID of the job
	 */
	void cancel(String cancelId);
	
	//
	// Triggers.
	//
	/**
	 * Stores a trigger.
	 * 
	 * @param trigger
	 */
	void put(Trigger trigger);
	
	/**
	 * Deletes all triggers with the given reference.
	 * 
	 * @param trigger the trigger to delete
	 */
	void delete(TriggerReference trigger);
	
	/**
	 * Applies the given register operation to the link between the given trigger and series.
	 * 
	 * @param trigger
	 * @param series
	 * @param operation
	 */
	void register(TriggerReference trigger, Collection<? extends SeriesReference> series, RegisterOperation operation);
	
	/**
	 * Retrieves a collection of trigger transitions.
	 * 
	 * @param blocking whether to block
	 * @param maxCount max number of transitions to return
	 * @return collection of unconsumed transitions
	 */
	Collection<? extends TriggerTransition> consumeTriggerTransitions(boolean blocking, int maxCount);
}
