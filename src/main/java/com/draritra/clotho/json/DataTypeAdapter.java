/*
 * Converts Data to a JSON object with label, optional tags, series, species, range, values and
 * period. Deserialization maps JSON null to null. It builds SingletonData when there is exactly
 * one value, and DeserializedData otherwise. The period comes from the JSON when present, or is
 * derived from the range and the number of values.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.ClothoException;
import com.draritra.clotho.SeriesReference;
import com.draritra.clotho.TimeRange;
import com.draritra.clotho.data.Data;
import com.draritra.clotho.data.SingletonData;
import com.draritra.clotho.data.Tag;
import com.draritra.clotho.protocol.DeserializedData;

import java.lang.reflect.Type;
import java.util.Arrays;

public class DataTypeAdapter implements JsonSerializer<Data>, JsonDeserializer<Data> {

    @Override
    public JsonElement serialize(Data src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject dataObject = new JsonObject();
        dataObject.addProperty("label", src.getLabel());
        // Tags are left out when empty, and deserialize accepts their absence because a null Tag
        // array is skipped.
        if (!src.getTags().isEmpty()) {
            dataObject.add("tags", context.serialize(src.getTags()));
        }
        dataObject.add("series", context.serialize(src.getSeries()));
        // Species and period come from the Data's type. A singleton is rebuilt without reading
        // either of them, and without its label.
        dataObject.addProperty("species", src.getType().getSpecies().name());
        dataObject.add("range", context.serialize(src.getRange()));
        dataObject.add("values", context.serialize(src.getValues()));
        dataObject.addProperty("period", src.getType().getPeriod());
        return dataObject;
    }

    @Override
    public Data deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        }
        JsonObject jsonObject = json.getAsJsonObject();
        float[] values = context.deserialize(jsonObject.get("values"), float[].class);
        SeriesReference seriesRef = context.deserialize(jsonObject.get("series"), SeriesReference.class);
        String label = context.deserialize(jsonObject.get("label"), String.class);
        Tag[] tags = context.deserialize(jsonObject.get("tags"), Tag[].class);
        TimeRange range = context.deserialize(jsonObject.get("range"), TimeRange.class);
        Data data;
        if (isSingleton(values)) {
            // The single value is placed at the start of the range.
            data = new SingletonData(seriesRef, range.getStart(), values[0]);
        } else {
            // For example, a 60-second range with 7 values and no "period" key gives 60 / 6 = 10.
            int period = jsonObject.has("period") ? context.<Integer>deserialize(jsonObject.get("period"), Integer.class) : calculatePeriod(range, values);
            com.draritra.clotho.Type type = getType(period, jsonObject, context);
            // The start is passed as epoch seconds.
            data = new DeserializedData(seriesRef, label, type, range.getStart().getEpochSecond(), values, null);
        }
        if (tags != null && tags.length > 0) {
            data.getTags().addAll(Arrays.asList(tags));
        }
        return data;
    }

    /**
     * A missing species defaults to a float signal. FLOAT_SIGNAL is the only species accepted; any
     * other known species raises ClothoException, and an unknown name fails in Species.valueOf.
     */
    private com.draritra.clotho.Type getType(int period, JsonObject jsonObject, JsonDeserializationContext context) {
        String speciesStr = context.deserialize(jsonObject.get("species"), String.class);
        if (speciesStr != null) {
            com.draritra.clotho.Type.Species species = com.draritra.clotho.Type.Species.valueOf(speciesStr);
            switch (species) {
                case FLOAT_SIGNAL:
                    return com.draritra.clotho.Type.floatSignal(period);
                default:
                    throw new ClothoException(String.format("unexpected species: %s", speciesStr));
            }
        } else {
            return com.draritra.clotho.Type.floatSignal(period);
        }
    }

    /**
     * Integer division truncates, so 61 seconds over 7 values also gives 10. Math.toIntExact
     * throws if the range's seconds exceed int.
     */
    private int calculatePeriod(TimeRange range, float[] values) {
        return Math.toIntExact(range.getSeconds()) / (values.length - 1);
    }

    private boolean isSingleton(float[] values) {
        return values.length == 1;
    }
}
