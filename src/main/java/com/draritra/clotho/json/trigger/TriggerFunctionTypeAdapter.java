/*
 * Converts a TriggerFunction to and from a JSON object whose single "bands" key holds its bands as
 * an array. Each band is written and read through the Gson context, so the conversion for
 * TriggerFunctionBand decides the shape of each entry.
 */
package com.draritra.clotho.json.trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.trigger.TriggerFunction;
import com.draritra.clotho.trigger.TriggerFunctionBand;

import java.lang.reflect.Type;

public class TriggerFunctionTypeAdapter implements JsonSerializer<TriggerFunction>, JsonDeserializer<TriggerFunction>
{
  @Override
  public JsonElement serialize(final TriggerFunction src, final Type typeOfSrc, final JsonSerializationContext context)
  {
    final JsonObject level = new JsonObject();
    
    level.add("bands", context.serialize(src.getBands()));
    
    return level;
  }

  @Override
  public TriggerFunction deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
      throws JsonParseException
  {
    final JsonObject object = json.getAsJsonObject();

    // Reading as TriggerFunctionBand[] gives Gson the element type and yields the array the
    // constructor takes. An empty JSON array is passed on as a zero-length array.
    TriggerFunctionBand[] bands = context.deserialize(object.get("bands"), TriggerFunctionBand[].class);
    
    return new TriggerFunction(bands);
  }
}
