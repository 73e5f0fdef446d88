package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.itom.analytics.common.stats.timeseries.IKalmanFilterModelSerializer;
import com.draritra.clotho.itom.analytics.common.stats.timeseries.LocalLevelKalmanFilterModel;
import com.draritra.clotho.itom.analytics.util.ItomClothoUtil;
import com.draritra.commons.stats.Counter;

import java.util.Base64;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Base for parsers that read String-valued entries from a parameter map. Unparseable numbers or
 * models count a parse error and yield null or the caller's default.
 */
public abstract class ParamParser {
    protected Map<String, ?> fParams;
    protected final Counter fParseErrors;
    protected Logger fLog;

    public ParamParser(Map<String, ?> params, Class<?> clazz, String counterName) {
        fLog = Logger.getLogger(clazz.getName());
        fParseErrors = Counter.get(clazz, counterName);
        fParams = params;
    }

    protected Double getAsDouble(String param) {
        // Values must be Strings: a non-String throws ClassCastException to the caller, and only
        // NumberFormatException is absorbed. A null fParams throws NullPointerException.
        String value = (String)fParams.get(param);
        if(value == null)
            return null;
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            fParseErrors.increment();
            fLog.config(() -> String.format("Could not interpret custom value for param: %s", param));
            return null;
        }
    }

    /**
     * Get as double.
     * @param param
     * @param defaultValue
     * @return either the value result, or the provided default (if value is missing or not parseable)
     */
    protected double getAsDouble(String param, double defaultValue) {
        Double value = getAsDouble(param);
        return value != null ? value.doubleValue() : defaultValue;
    }

    protected Integer getAsInteger(String param) {
        String value = (String)fParams.get(param);
        if(value == null)
            return null;
        try {
            // Out-of-range text such as "2147483648" fails parseInt and therefore falls back to
            // the default, not to a clamped value.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            fParseErrors.increment();
            fLog.config(()->String.format("Could not interpret custom value for param: %s", param));
            return null;
        }
    }

    /**
     * Get as int.
     * @param param
     * @param defaultValue
     * @return either the value result, or the provided default (if value is missing or not parseable)
     */
    protected int getAsInteger(String param, int defaultValue) {
        Integer value = getAsInteger(param);
        return value != null ? value.intValue() : defaultValue;
    }

    protected Long getAsLong(String param) {
        String value = (String)fParams.get(param);
        if(value == null)
            return null;
        try {
            // Surrounding whitespace is rejected here, as in parseInt, unlike Double.parseDouble,
            // which trims it.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            fParseErrors.increment();
            fLog.config(()->String.format("Could not interpret custom value for param: %s", param));
            return null;
        }
    }

    /**
     * Get as long.
     *
     * @param param
     * @param defaultValue
     * @return either the value result, or the provided default (if value is missing or not parseable)
     */
    protected long getAsLong(String param, long defaultValue) {
        Long value = getAsLong(param);
        return value != null ? value.longValue() : defaultValue;
    }

    protected Map<String, String> getAsMap(String key) {
        Map<String, String> seriesParams;
        try {
            // Only a non-String value is absorbed here; an absent key passes null on to
            // rehydrateSerializedMap.
            String serializedMap = (String)fParams.get(key);
            seriesParams = ItomClothoUtil.rehydrateSerializedMap(serializedMap);
        } catch (ClassCastException e) {
            fParseErrors.increment();
            fLog.config(()->String.format("Could not interpret param value, with key %s: %s", key, e));
            seriesParams = null;
        }

        return seriesParams;
    }

    /**
     *
     * @param contentModel Base64-encoded serialized Kalman filter model.
     * @return the decoded local level model, or null if it cannot be decoded.
     */
    protected LocalLevelKalmanFilterModel decodeLocalLevel(String contentModel) {
        // A null model is an expected absence and is not counted as a parse error.
        if (contentModel == null) {
            return null;
        }

        try {
            // Invalid Base64 (IllegalArgumentException), bad serialized bytes, or a model of
            // another type (ClassCastException) all end in the catch and return null.
            byte[] data = Base64.getDecoder().decode(contentModel);
            return (LocalLevelKalmanFilterModel) IKalmanFilterModelSerializer.deserialize(data);
        } catch (Exception ex) {
            fParseErrors.increment();
            fLog.config(() -> "Could not interpret local level Kalman filter model");
            return null;
        }
    }



}
