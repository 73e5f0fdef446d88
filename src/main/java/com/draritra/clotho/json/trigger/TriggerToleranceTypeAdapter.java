/*
 * Writes a TriggerTolerance as a bare JSON number taken from its value, and reads a number back
 * into a new tolerance. Inside a level, "tolerance" is therefore a plain number rather than an
 * object.
 */
package com.draritra.clotho.json.trigger;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.draritra.clotho.trigger.TriggerTolerance;

import java.lang.reflect.Type;

public class TriggerToleranceTypeAdapter implements JsonSerializer<TriggerTolerance>, JsonDeserializer<TriggerTolerance>
{
  @Override
  public JsonElement serialize(final TriggerTolerance src, final Type typeOfSrc, final JsonSerializationContext context)
  {
    return new JsonPrimitive(src.getValue());
  }

  @Override
  public TriggerTolerance deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
      throws JsonParseException
  {
    // Read as a float. A numeric string such as "0.5" is parsed as well.
    return new TriggerTolerance(json.getAsFloat());
  }
}
