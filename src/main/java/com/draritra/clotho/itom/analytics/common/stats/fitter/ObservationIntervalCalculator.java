package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.analytics.common.stats.DataConverter;
import com.draritra.clotho.itom.analytics.common.stats.observation.ObservationInterval;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.ObservationTimeAnalysis;
import com.draritra.clotho.itom.metric.common.model.AnomalyConstants;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.model.ModelFitter;
import com.draritra.clotho.transform.Fit;
import com.draritra.commons.stats.CodeWatch;
import com.draritra.commons.stats.Counter;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;

/**
 * Implementation of ModelFitter which determines the expected observation interval, in minutes, of a series.
 *
 * Parameters:
 * - fit: a com.draritra.clotho.transform.Fit object
 * - data: an input sequence of com.draritra.clotho.data.Data (TimeSeriesDataPoint for this fitter)
 *
 * Output Model is an ObservationInterval, which wraps an integer number of minutes. If an observation interval
 * cannot be determined from the data, the wrapped integer is set to -1.
 *
 *
 */
@ApplicationScoped
public class ObservationIntervalCalculator implements ModelFitter {

	public static final String FITTER_NAME = "obsInterval";

    /**
     * Logger object for this class
     */
    private Logger fLog = Logger.getLogger(ObservationIntervalCalculator.class.getName());

    private final CodeWatch fObservationWatch = CodeWatch.get(ObservationIntervalCalculator.class, "itomOiObservationCalculator");
    private final Counter fObservationErrors = Counter.get(ObservationIntervalCalculator.class, "itom.oi.observation.errors");

    public ObservationIntervalCalculator() {
    }


	@Override
	public String getName() {
		return FITTER_NAME;
	}

    @Override
    public Model fit(Fit fit, Collection<? extends Data> data) {
        // Only fits addressed to "obsInterval" with no requested model types are handled; others
        // get null so another fitter can take them.
        if (!(getName().equals(fit.getFitter()) && fit.getModelTypes().isEmpty())) {
            return null;
        }
        int expectedObservationIntervalMinutes;

        SeriesReference series = null;
        try (CodeWatch.Watch watch = fObservationWatch.watch()) {
            //Convert data to input expected by calculateObservationInterval(), i.e. long[] obsTimes
            DataConverter dataConverter = new DataConverter(data);
            series = dataConverter.getSeries();

            long[] obsTimes = dataConverter.getTimes();

            expectedObservationIntervalMinutes = calculateObservationInterval(obsTimes);

            // verify return value
            if(expectedObservationIntervalMinutes <= 0) {
            	final String seriesName = series.getSeriesId();
                fLog.fine(() -> String.format("Calculated observation interval as <= 0 for series %s",
                        seriesName));
            } else {
                return new ObservationInterval(expectedObservationIntervalMinutes, series);
            }
        } catch (Exception e) {
            // series is null only when DataConverter failed, so a placeholder keeps the log line
            // from failing.
            if(series == null) {
                fLog.warning(()->String.format("Fit %s failed at data conversion", fit.toString()));
                series = new SeriesReference("no:series");
            }
        	final String seriesName = series.getSeriesId();
            fLog.info(() -> String.format("Failed to learn observation interval for series: %s", seriesName));
        }

        // Reached by every unsuccessful path, both a non-positive interval and an exception, since
        // success returns early.
        fObservationErrors.increment();

        // -1 is the documented "could not determine" value.
        return new ObservationInterval(-1, series);
    }

    /**
     * Given a set of observation times, identify the expected observation interval, in minutes, of the series.
     *
     * @param obsTimes the times at which an observation in a series was recorded/observed.
     * Assumes these are provided in ms from Epoch.
     * @return observation interval, in minutes; -1 if there are fewer than two observation times
     */
    public static int calculateObservationInterval(long[] obsTimes){
        // number of observations
        if(obsTimes.length <= 1){
            // Zero or one timestamp gives no gap to measure; a null array throws
            // NullPointerException instead.
            return -1;
        }
        // convert to vector dt (in seconds) for easier calculations
        double[] dts = new double[obsTimes.length-1];
        for (int i = 0; i < dts.length; i++){
            // toSeconds truncates, e.g. a gap of 59999 ms becomes 59 s. Times out of order give
            // negative gaps. For times 0, 60000, 120000 the result is {60, 60}.
            dts[i] = TimeUnit.MILLISECONDS.toSeconds(obsTimes[i+1] - obsTimes[i]);
        }

        // this time stamp classifier calculates basic stats, including the observation interval
        ObservationTimeAnalysis classifier = new ObservationTimeAnalysis(obsTimes.length,
                AnomalyConstants.OBSERVATION_INTERVAL_SECONDS_DEFAULT);
        classifier.computeBasicTimeStampStatistics(dts);
        int obsInterval = classifier.getLearnedObservationInterval();
        return obsInterval;
    }


}
