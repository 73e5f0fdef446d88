/*
 * Reads the bounds fitter parameters: a serialized local level Kalman model under one key and an
 * optional control factor. It produces settings, or throws when the parameters or the model are
 * missing.
 */
package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;

import java.io.IOException;
import java.util.Map;

public class KalmanFilterBoundsParamParser extends ParamParser {

    private static final String COUNTER_NAME = "kalman.filter.bounds.param.parser.errors";

    public KalmanFilterBoundsParamParser(Map<String, ?> params) {
        super(params, KalmanFilterBoundsParamParser.class, COUNTER_NAME);
    }

    public KalmanFilterBoundsFitterSettings parseParams() throws IOException {
        if (fParams == null) {
            throw new IllegalArgumentException("Parameters for model bounds calculation must not be null");
        }
        // The value is cast to String, so a non-string entry throws ClassCastException.
        String contentModel = (String) fParams.get("local_level_kalman_filter_model");
        LocalLevelKalmanFilterModel model = decodeLocalLevel(contentModel);
        if (model == null) {
            throw new IllegalArgumentException("Local level Kalman filter model must not be null");
        }
        Double controlFactor = getAsDouble("control_factor");
        if (controlFactor == null) {
            // A null from getAsDouble falls back to 3.0, while a present value is used as given.
            controlFactor = 3.0;
        }
        return new KalmanFilterBoundsFitterSettings(model, controlFactor);
    }
}
