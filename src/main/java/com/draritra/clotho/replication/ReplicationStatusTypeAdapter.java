/*
 * Converts ReplicationStatus to and from a flat JSON object keyed by the ACTIVE, ENDPOINT and
 * STATUS constants. Both directions use the same three keys, so serialized output reads back into
 * an equal-valued object.
 */
package com.draritra.clotho.replication;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ReplicationStatusTypeAdapter implements JsonSerializer<ReplicationStatus>, JsonDeserializer<ReplicationStatus>
{

    @Override
    public JsonElement serialize(ReplicationStatus src, Type typeOfSrc, JsonSerializationContext context)
    {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ReplicationStatus.ACTIVE, src.getActive());
        jsonObject.addProperty(ReplicationStatus.ENDPOINT, src.getEndpoint());
        jsonObject.addProperty(ReplicationStatus.STATUS, src.getStatus());

        return jsonObject;
    }

    @Override
    public ReplicationStatus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        // A JSON null yields a null ReplicationStatus rather than an exception.
        if (json.isJsonNull())
            return null;

        // getAsJsonObject throws IllegalStateException if the element is not an object. All three
        // keys must then be present, since a missing key makes get return null and the following
        // getAs call throws.
        JsonObject jsonObject = json.getAsJsonObject();

        // get all constructor properties
        boolean active = jsonObject.get(ReplicationStatus.ACTIVE).getAsBoolean();
        String endPoint = jsonObject.get(ReplicationStatus.ENDPOINT).getAsString();
        String status = jsonObject.get(ReplicationStatus.STATUS).getAsString();

        return new ReplicationStatus(active, endPoint, status);
    }

}
