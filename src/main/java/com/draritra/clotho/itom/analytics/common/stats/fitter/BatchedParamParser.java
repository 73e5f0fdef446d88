package com.draritra.clotho.itom.analytics.common.stats.fitter;

import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.itom.analytics.util.ItomClothoUtil;
import com.draritra.commons.stats.CodeWatch;
import com.draritra.commons.stats.Counter;

import java.util.Map;
import java.util.logging.Logger;

/**
 * Base class for parsing batched params for a series.
 */
public abstract class BatchedParamParser<T> {

    protected Map<String, ?> fParams;
    protected SeriesReference fSeriesReference;

    private CodeWatch fParserWatch;

    protected Counter fParseErrors;
    protected Logger fLog;

    /**
     * A null series is rejected because every parse-failure log message reads its series id.
     */
    public BatchedParamParser(Map<String, ?> params,
            SeriesReference seriesReference,
            Class<?> clazz, String watchName, String counterName) {
        if (seriesReference == null) {
            throw new IllegalArgumentException(
                    "SeriesReference cannot be null for parsing params");
        }
        fSeriesReference = seriesReference;
        fParams = params;
        fLog = Logger.getLogger(clazz.getName());
        fParserWatch = CodeWatch.get(clazz, watchName);
        fParseErrors = Counter.get(clazz, counterName);
    }

    abstract public T parseBatchedParams();

    /**
     * Tries to parse out integer from param map. Logs
     * a config message if parsing fails.
     * 
     * @return An integer, or null if none is found or parsing fails
     */
	protected Integer getAsInteger(Map<String, String> paramMap, String key) {
		 
        String value = paramMap.get(key);
        if (value == null) {
            return null;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            fParseErrors.increment();
            fLog.config(() -> String.format("Could not interpret custom value for param %s, for series %s: %s",
                key, fSeriesReference.getSeriesId(), e));
            return null;
        }
    }
    
	/**
	 * The default covers both a missing and an unparsable value.
	 */
	protected int getAsInteger(
        Map<String, String> paramMap, String key, int defaultValue) {
        Integer result = getAsInteger(paramMap, key);
        return (result == null) ? defaultValue : result;
    }

    /**
     * Tries to parse out double from param map. Logs
     * a config message if parsing fails.
     * 
     * @return A double, or null if none is found or parsing fails
     */
    protected Double getAsDouble(Map<String, String> paramMap, String key) {

        String value = paramMap.get(key);
        if (value == null) {
            return null;
        }
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            fParseErrors.increment();
            fLog.config(() -> String.format("Could not interpret custom value for param %s, for series %s: %s",
                key, fSeriesReference.getSeriesId(), e));
            return null;
        }
    }

    protected double getAsDouble(
        Map<String, String> paramMap, String key, double defaultValue) {
        Double result = getAsDouble(paramMap, key);
        return (result == null) ? defaultValue : result;
    }

    /**
     * Only "true" or "false", in any case, are accepted. "1" or "yes" count as parse errors and
     * return null rather than false.
     */
    protected Boolean getAsBoolean(Map<String, String> paramMap, String key) {

        String value = paramMap.get(key);
        if (value == null) {
            return null;
        }
        if (value.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        } 
        if (value.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        fParseErrors.increment();
        fLog.config(() -> String.format("Could not interpret custom value for param %s, for series %s",
            key, fSeriesReference.getSeriesId()));
        return null;
    }

    protected boolean getAsBoolean(
        Map<String, String> paramMap, String key, boolean defaultValue) {
        Boolean result = getAsBoolean(paramMap, key);
        return (result == null) ? defaultValue : result;
    }

    /**
     * Common subroutine: get param block from param collection,
     * as a serialized map. 
     *   
     * @param mapName the name (key) of the param. 
     * @return The interpreted param map, or null if the value is not a string. 
     */
    protected Map<String, String> getAsMap(String mapName) {
        // Only a non-string value is caught. A missing key reaches rehydrateSerializedMap as null,
        // and any exception it throws goes to the caller.
        try {
            String serializedMap = (String) fParams.get(mapName);
            return ItomClothoUtil.rehydrateSerializedMap(serializedMap);
        } catch (ClassCastException e) {
            fParseErrors.increment();
            fLog.config(() -> String.format("Series %s has unparsable param value, with key %s: %s", fSeriesReference.getSeriesId(), mapName, e));
        }
        return null;
    }

    /**
     * The caller must close the returned watch, for example with try-with-resources.
     */
    protected CodeWatch.Watch getWatch() {
        return fParserWatch.watch();
    }
    
}
