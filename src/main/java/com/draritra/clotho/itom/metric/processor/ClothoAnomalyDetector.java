/*
 * Scores each point of a series against the models held by a ClothoAnomalyStateManager and returns
 * the results that manager accumulates. Before each point is scored, the manager's time-series
 * model is dropped if the point's time lies outside the model's origin-to-horizon window. NaN
 * values are skipped for scoring.
 */
package com.draritra.clotho.itom.metric.processor;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.analytics.common.stats.TimeSeriesIterator;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ITimeSeriesModel;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.metric.ClothoAnomalyStateManager;
import com.draritra.clotho.itom.metric.ClothoMetricValue;
import com.draritra.clotho.itom.metric.common.TimeSeries;

public class ClothoAnomalyDetector
{
	private ClothoAnomalyStateManager fStateManager;
	private SeriesReference fSeries;
	
	/**
	 * Builds a fresh state manager from the two given models rather than taking a shared one.
	 */
	public ClothoAnomalyDetector(SeriesReference series, ITimeSeriesModel timeSeriesModel, 
			LocalLevelKalmanFilterModel localLevelModel) {
		fSeries = series;
			fStateManager = new 
				com.draritra.clotho.itom.metric.ClothoAnomalyStateManager.Builder()
				.setTimeSeriesModel(timeSeriesModel)
				.setLocalLevelModel(localLevelModel)
				.build(); 
	}
	
	public ClothoAnomalyDetector(SeriesReference series, ClothoAnomalyStateManager stateManager) {
		fSeries = series;		
		fStateManager = stateManager;	
	}
	
	public ClothoAnomalyStateManager.DetectionResults processData(TimeSeries datapoints)
	{

		TimeSeriesIterator iterator = datapoints.iterator();
		while (iterator.hasNext())
		{
			ClothoMetricValue metric = toMetric(iterator.next());
			// Expiry is checked before the NaN test, so even a NaN point can clear an
			// out-of-window model.
			clearModelIfExpired(metric.getTimestamp());
			
			if (!Float.isNaN(metric.getValue()))
				processDatapoint(metric);			
		}
		
		return fStateManager.getResults();
	}
	
	private ClothoMetricValue toMetric(Data.Entry entry)
	{
		long timestamp = entry.getInstant().toEpochMilli();
		return new ClothoMetricValue(timestamp, entry.getValue());
	}
	
	private void processDatapoint(ClothoMetricValue metric)
	{		
		// A new updater is made per point; all scoring state lives in the shared state manager.
		AnomalyScoreUpdater<SeriesReference> updater = new AnomalyScoreUpdater<>(fStateManager);
		updater.processPoint(metric, fSeries);
	}

	
	private void clearModelIfExpired(long timeStamp)
	{
		ITimeSeriesModel timeSeries = fStateManager.getModel(fSeries).getTimeSeriesModel();
		if (isInvalid(timeStamp, timeSeries))
		{
			// Clears only the time-series model; the local-level model is left in place.
			fStateManager.setTimeSeriesModel(null);
		}
	}
	
	/**
	 * A null model is never invalid. Both bounds are inclusive, so a time equal to the origin or
	 * horizon keeps the model.
	 */
	private boolean isInvalid(long time, ITimeSeriesModel timeSeries)
	{
		return timeSeries != null &&
				(time  < timeSeries.getOriginTime() ||
				 time > timeSeries.getHorizonTime());
	}
}
