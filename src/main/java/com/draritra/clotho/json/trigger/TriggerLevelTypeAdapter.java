/*
 * Converts a TriggerLevel to and from a JSON object with an integer "level", a nested "function"
 * and a "tolerance". The function and tolerance go through the Gson context in both directions, so
 * the adapters for TriggerFunction and TriggerTolerance decide their JSON shapes.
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
import com.draritra.clotho.trigger.TriggerLevel;
import com.draritra.clotho.trigger.TriggerTolerance;

import java.lang.reflect.Type;

public class TriggerLevelTypeAdapter implements JsonSerializer<TriggerLevel>, JsonDeserializer<TriggerLevel>
{
  @Override
  public JsonElement serialize(final TriggerLevel src, final Type typeOfSrc, final JsonSerializationContext context)
  {
    final JsonObject level = new JsonObject();
    
    level.addProperty("level", src.getLevel());
    level.add("function", context.serialize(src.getFunction()));
    level.add("tolerance", context.serialize(src.getTolerance()));
    
    return level;
  }

  @Override
  public TriggerLevel deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
      throws JsonParseException
  {
    final JsonObject object = json.getAsJsonObject();

    TriggerFunction function = context.deserialize(object.get("function"), TriggerFunction.class);
    TriggerTolerance tolerance = context.deserialize(object.get("tolerance"), TriggerTolerance.class);

    // The constructor takes function, tolerance, then level, which differs from the key order
    // written by serialize. A missing "level" key makes get return null and getAsInt throw.
    return new TriggerLevel(function, tolerance, object.get("level").getAsInt());
  }
}
