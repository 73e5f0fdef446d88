/*
 * Converts a Reference to and from a JSON object carrying the "transform" type tag from
 * ReferenceSerializer.serializeBase plus the reference's "name". Unlike the other transform
 * adapters here, it keeps no table of shared instances, so each occurrence is written in full.
 */
package com.draritra.clotho.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.transform.Reference;

import java.lang.reflect.Type;

/**
 * The Reference object serialization is straightforward.
 */
public class ReferenceTypeAdapter implements JsonSerializer<Reference>, JsonDeserializer<Reference> {

    @Override
    public JsonElement serialize(final Reference src, final Type typeOfSrc,
            final JsonSerializationContext context) {
        JsonObject e = ReferenceSerializer.serializeBase(src);
        e.addProperty("name", src.getName());
        return e;
    }

    @Override
    public Reference deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) {
        // Only "name" is read; the "transform" tag written by serialize is not used on the way
        // back in.
        String name = json.getAsJsonObject().get("name").getAsString();
        return new Reference(name);
    }

}
