/*
 * Maps a DimensionSeriesCount to a JSON object {"name": dimension name, "series": series count}
 * and builds one back from the same two keys.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.stats.DimensionSeriesCount;

import java.lang.reflect.Type;

public class DimensionSeriesCountTypeAdapter implements JsonSerializer<DimensionSeriesCount>, JsonDeserializer<DimensionSeriesCount> {

    @Override
    public JsonElement serialize(DimensionSeriesCount src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject dimension = new JsonObject();
        dimension.addProperty("name", src.getDimensionName());
        dimension.addProperty("series", src.getNumSeries());
        return dimension;
    }

    @Override
    public DimensionSeriesCount deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        String dimensionName = object.get("name").getAsString();
        // Both "name" and "series" must be present; "series" is read as an int.
        int numSeries = object.get("series").getAsInt();
        return new DimensionSeriesCount(dimensionName, numSeries);
    }
}
