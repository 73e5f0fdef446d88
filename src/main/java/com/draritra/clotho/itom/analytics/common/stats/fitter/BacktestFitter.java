package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.itom.analytics.backtest.BacktestModel;
import com.draritra.clotho.itom.analytics.backtest.BacktestResults;
import com.draritra.clotho.itom.analytics.backtest.MetricBacktester;
import com.draritra.clotho.itom.analytics.common.stats.BacktestDataConverter;
import com.draritra.clotho.model.Model;
import com.draritra.clotho.model.ModelFitter;
import com.draritra.clotho.transform.Fit;
import com.draritra.commons.stats.CodeWatch;
import com.draritra.commons.stats.Counter;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;

/**
 * Generate a {@link Model} from a {@link Data} object and a {@link Fit}.
 * This class runs a {@link MetricBacktester} over the data. 
 */
@ApplicationScoped
public class BacktestFitter implements ModelFitter {
    public final static String FITTER_NAME = "backtest";

    private final Logger fLog = Logger.getLogger(BacktestFitter.class.getName()); 

    /**
     * Registered under ItomFitter.class, so these timings and the error count are grouped with the
     * ItomFitter metrics.
     */
    private final CodeWatch fFitterWatch = CodeWatch.get(ItomFitter.class, "itomOiBacktestFitter");
    private final CodeWatch fParamWatch = CodeWatch.get(ItomFitter.class, "itomOiBacktestParams");
    private final Counter fBacktestErrors = Counter.get(ItomFitter.class, "itom.oi.backtest.errors");

    @Override
    public String getName() {
        return FITTER_NAME;
    }

    /**
     * Given data and a fit specification, build a model. 
     * 
     * @param fit Fit specification. The ModelFitter is expected to look at the fitter name 
     *      and modelTypes to determine if it's the one used. 
     * @param data Instance of Data to be used for fitting. 
     * @return The resulting model. Will return 
     *      null if the fitter does not recognize the supplied fit. 
     */
    @Override
    public Model fit(Fit fit, Collection<? extends Data> data) {
        // Only a fit naming this fitter with no model types is handled; null lets another fitter
        // claim it. This check sits outside the try, so its exceptions do not become a failed
        // model.
        if (!getName().equals(fit.getFitter()) || !fit.getModelTypes().isEmpty()) {
            return null;
        }
        // Declared outside the try so the catch can tell whether data conversion got as far as
        // producing a series.
        SeriesReference series = null;
        try (CodeWatch.Watch fw = fFitterWatch.watch()) {
            BacktestDataConverter conv = new BacktestDataConverter(data);
            series = conv.getSeries();
            BacktestFitterSettings fitterSettings;
            try (CodeWatch.Watch pw = fParamWatch.watch()) {
                BacktestParamParser parser = new BacktestParamParser(fit.getParams(), series);
                fitterSettings = parser.parseParams();
            }
            MetricBacktester backtester = new MetricBacktester(series, fitterSettings);

            BacktestResults backtestResults = backtester.backtest(conv);
            List<String> modelsUsed = backtester.getModelsUsed();

            return new BacktestModel(backtestResults, 
                series ,
                String.join(", ", modelsUsed));
        } catch (Exception e) {
            // Any failure, including a null series rejected by the parser, yields a model with
            // null results instead of an exception.
            fBacktestErrors.increment();
            if (series == null) {
                fLog.severe(() -> String.format("Backtest %s failed at data conversion", fit.toString()));
                series = new SeriesReference("no:series");
            }
            // A local copy is needed because series is reassigned above and so cannot be captured
            // by the lambda.
            String seriesName = series.getSeriesId();
            fLog.severe(() -> String.format("Backtest failed for series: %s, params: %s, with error: %s", 
                seriesName, fit.getParams().toString(), e));
            return new BacktestModel(null, series, 
                String.format("%s - %s", "model_building_failed", e));
        }
    }
}
