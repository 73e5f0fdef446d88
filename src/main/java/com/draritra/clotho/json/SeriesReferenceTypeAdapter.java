/*
 * Writes a SeriesReference as a bare JSON string of its mapped form, and reads it back by wrapping
 * the string in a SeriesReference and unmapping it, so a round trip restores the original only
 * when the SeriesMapper's unmap reverses its map.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.SeriesMapper;
import com.draritra.clotho.SeriesReference;

import java.lang.reflect.Type;

/**
 * The SeriesReference object serialization is straightforward.
 */
public class SeriesReferenceTypeAdapter implements JsonSerializer<SeriesReference>, JsonDeserializer<SeriesReference> {

    private final SeriesMapper fSeriesMapper;

    public SeriesReferenceTypeAdapter(SeriesMapper seriesMapper) {
        fSeriesMapper = seriesMapper;
    }
    
    @Override
    public JsonElement serialize(final SeriesReference src, final Type typeOfSrc,
            final JsonSerializationContext context) {
        // The mapped result is turned into text with toString, so that string form is exactly what
        // appears in the JSON.
        return context.serialize(fSeriesMapper.map(src).toString());
    }

    @Override
    public SeriesReference deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) throws JsonParseException {
        return fSeriesMapper.unmap(new SeriesReference(json.getAsString()));
    }

}
