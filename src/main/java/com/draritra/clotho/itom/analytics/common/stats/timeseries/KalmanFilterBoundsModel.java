/*
 * Exposes one series' per-period upper and lower bounds as a Model, keeping them both as a
 * MetricBounds object and as the bytes KalmanFilterBoundsSerializer produces. Each constructor
 * fills both forms: one decodes the given bytes, the other encodes the given object. The range,
 * size and iterator methods all read the decoded bounds, so they depend on fBounds being non-null.
 */
package com.draritra.clotho.itom.analytics.common.stats.timeseries;

import com.draritra.clotho.ClothoException;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.Type;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.itom.analytics.common.stats.ModelBoundsIterator;
import com.draritra.clotho.json.Param;
import com.draritra.clotho.model.Model;

import java.io.IOException;
import java.time.Instant;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

public class KalmanFilterBoundsModel implements Model {
	
	private final byte[] fSerializedBounds;
	private final SeriesReference fSeriesReference;
	
	/**
	 * Decoded bounds; null when the bytes were null, empty or could not be parsed.
	 */
	private transient MetricBounds fBounds;
	
	/**
	 * One minute in milliseconds, narrowed to int in getType as the model period.
	 */
	private static final long DEFAULT_PERIOD = 60 * 1000L;
	
	private transient Logger fLog = Logger.getLogger(KalmanFilterBoundsModel.class.getName());
	
	/**
	 * Construct a model from serialized data
	 * 
	 * @param serializedBounds serialized bounds
	 * @param seriesReference the underlying series reference
	 */
	public KalmanFilterBoundsModel(
			@Param("serializedBounds") byte[] serializedBounds,
			@Param("seriesReference") SeriesReference seriesReference) {
		fSerializedBounds = serializedBounds;
		fSeriesReference = seriesReference;
		
		try {
			// Null or empty bytes return null without an exception, so only a parse failure
			// reaches the catch block.
			fBounds = KalmanFilterBoundsSerializer.deserialize(serializedBounds);
		} catch (IOException ex) {
			// The supplier form builds the message only if the warning is actually logged.
			fLog.warning(() -> String.format("Could not deserialize model for CI-metric %s-%s", fSeriesReference.getSubject(), fSeriesReference.getDimensionName()));
			fBounds = null;
		}
	}
	
	/**
	 * Construct a model from the metric bounds
	 * 
	 * @param bounds bounds to use
	 * @param seriesReference series reference of this model
	 */
	public KalmanFilterBoundsModel(MetricBounds bounds, SeriesReference seriesReference) {
		// Only this constructor rejects a null series reference; the byte constructor stores
		// whatever it is given.
		if(seriesReference == null) {
			throw new ClothoException("Series reference is null");
		}
		
		fBounds = bounds;
		fSeriesReference = seriesReference;
		// A null bounds argument becomes an empty byte array, which decodes back to null.
		fSerializedBounds = KalmanFilterBoundsSerializer.serialize(bounds);
	}
	
	/**
	 * Get the bounds entry
	 * 
	 * @return the bounds
	 */
	public MetricBounds getBounds() {
		return fBounds;
	}
	
	@Override
	public String getLabel() {
		return fSeriesReference.getSeriesId();
	}
	
	@Override
	@Deprecated
	public Set<Tag> getTags() {
		return Collections.emptySet();
	}
	
	@Override
	public SeriesReference getSeries() {
		return fSeriesReference;
	}
	
	@Override
	public Type getType() {
		return Type.floatModel((int) DEFAULT_PERIOD);
	}
	
	@Override
	public TimeRange getRange() {
		// Start and end are stored as epoch milliseconds.
		Instant start = Instant.ofEpochMilli(fBounds.getStartTime());
		Instant end = Instant.ofEpochMilli(fBounds.getEndTime());
		return new TimeRange(start, end);
	}
	
	@Override
	public int size() {
		// Size counts upper-bound entries only; the lower-bound array is not consulted.
		return fBounds.getUpperBounds().length;
	}
	
	@Override
	public Iterator<Data.Entry> iterator() {
		return new ModelBoundsIterator(fBounds);
	}
	
	@Override
	public Iterator<Data.Entry> iterator(Instant instant) {
		long time = instant.toEpochMilli();
		// The instant is passed to ModelBoundsIterator as epoch milliseconds, the unit the bounds
		// times use.
		return new ModelBoundsIterator(fBounds, time);
	}
	
	@Override
	@Deprecated
	public float[] getFloatValues() {
		return new float[0];
	}
	
	@Override
	@Deprecated
	public double[] getDoubleValues() {
		return new double[0];
	}

}
