package com.draritra.clotho.itom.analytics.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draritra.clotho.SeriesReference;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Builds storage keys from a dot, a kind prefix and an id. The prefixes differ, so keys of
 * different kinds never coincide.
 */
public class ItomClothoUtil {
    /**
     * Generate a Clotho storage key for the given metric definition.
     *
     * @param metricClassSysId The identifier for the metric-definition.
     * @return The generated key
     */
    public static String toMetricClassKey(String metricClassSysId) {
        if (metricClassSysId == null || metricClassSysId.isEmpty()) {
            throw new IllegalArgumentException("No metric class given");
        }
        return ".class_" + metricClassSysId;
    }


    /**
     * Generate a Clotho storage key for the given CI.
     *
     * @param subject The identifier for the CI.
     * @return The generated key
     */
    public static String toCiKey(String subject) {
        if (subject == null || subject.isEmpty()) {
            throw new IllegalArgumentException("No CI subject given");
        }
        return ".ci_" + subject;
    }

    /**
     * Generate a Clotho storage key for the given resource.
     *
     * @param resourceId The identifier for the resource.
     * @return The generated key
     */
    public static String toResourceKey(String resourceId) {
        if (resourceId == null || resourceId.isEmpty()) {
            throw new IllegalArgumentException("No resource id given");
        }
        return ".resource_" + resourceId;
    }

    /**
     * Generate a Clotho storage key for the given series reference.
     *
     * @param series The identifier for the series.
     * @return The generated key
     */
    public static String toSeriesKey(SeriesReference series) {
        if (series == null) {
            throw new IllegalArgumentException("No series reference given");
        }
        // Every character outside A-Z, a-z and 0-9 becomes an underscore: "cpu.load/1" gives
        // ".series_cpu_load_1". Ids that differ only in such characters map to the same key.
        return ".series_" + series.getSeriesId().replaceAll("[^A-Za-z0-9]", "_");
    }

    public static Map<String, String> rehydrateSerializedMap(String serialized) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the Map<String, String> type argument that
        // erasure would otherwise drop.
        Type stringStringMap = new TypeToken<Map<String, String>>(){}.getType();
        // Gson returns null for null input, not an empty map.
        Map<String, String> map = gson.fromJson(serialized, stringStringMap);
        return map;
    }

    public static String serializeMap(Map<String, String> namedEventCategories) {
        Gson gson = new Gson();
        return gson.toJson(namedEventCategories);
    }
}
