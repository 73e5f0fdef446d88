/*
 * Gson serializer that turns a Guava CacheStats snapshot into JSON, copying each statistic under
 * the same name as the accessor it is read from.
 */
package com.draritra.clotho.json;

import com.google.common.cache.CacheStats;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes Guava CacheStats as a flat JSON object of counters and rates; there is no deserializer.
 * With no requests, Guava reports hitRate 1.0 and missRate 0.0.
 */
public class CacheStatsTypeAdapter implements JsonSerializer<CacheStats> {

    /**
     * Ignores typeOfSrc and context, so the output depends only on src.
     */
    @Override
    public JsonElement serialize(CacheStats src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject cacheStats = new JsonObject();
        cacheStats.addProperty("requestCount", src.requestCount());
        cacheStats.addProperty("hitCount", src.hitCount());
        // Rates are doubles computed by Guava; for example, 3 hits out of 4 requests gives a
        // hitRate of 0.75.
        cacheStats.addProperty("hitRate", src.hitRate());
        cacheStats.addProperty("missCount", src.missCount());
        cacheStats.addProperty("missRate", src.missRate());
        cacheStats.addProperty("loadCount", src.loadCount());
        cacheStats.addProperty("loadSuccessCount", src.loadSuccessCount());
        cacheStats.addProperty("loadExceptionCount", src.loadExceptionCount());
        cacheStats.addProperty("loadExceptionRate", src.loadExceptionRate());
        // Guava reports load time in nanoseconds, and averageLoadPenalty divides it by all loads,
        // successful or failed, giving 0.0 when there were none.
        cacheStats.addProperty("totalLoadTime", src.totalLoadTime());
        cacheStats.addProperty("averageLoadPenalty", src.averageLoadPenalty());
        cacheStats.addProperty("evictionCount", src.evictionCount());
        return cacheStats;
    }
}
